/*
 * Checks the motion rules of balls, edges and the cannon with small worked cases that need no
 * window. Balls are built directly with a null first argument and a set velocity. Each test then
 * calls intercept to find the time until contact, move to advance that far, and bounce to change
 * the velocities, in that order, as the game's frame loop does. One test repeats this loop for 500
 * frames with gravity and accel to show that a ball comes to rest on the floor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import org.junit.Test;

/** The rules that the balls, the edges and the cannon follow. */
public class PhysicsTest
{
  /**
   * The table is 536 by 400 with its origin at 0,0.
   */
  static final Rectangle TABLE = new Rectangle(0, 0, 536, 400);

  static PingPongBall ball(double x, double y, double velX, double velY, int type)
  {
    // The radius is 16: a ball at x=20 moving at -10 touches x=0 after (20-16)/10 = 0.4.
    PingPongBall b = new PingPongBall(null, x, y, 16.0, 50.0, 10.0, .08, 1.6, type, Color.white);
    b.velX = velX;
    b.velY = velY;
    return b;
  }

  @Test
  public void wallBounceReversesAndDampsTheSpeed()
  {
    PingPongBall b = ball(20, 100, -10, 2, 1);
    double t = b.intercept(TABLE);
    assertEquals(0.4, t, 1e-12);
    b.move(t);
    b.bounce(t);
    // The bounce reverses the speed and scales it by 0.75, so -10 becomes 7.5, while velY stays 2.
    assertEquals(7.5, b.velX, 1e-12);
    assertEquals(2, b.velY, 1e-12);
  }

  @Test
  public void ballsOfOneTypeShareTheSpeedAlongTheirCentres()
  {
    PingPongBall a = ball(0, 0, 10, 0, 1);
    PingPongBall b = ball(40, 0, 0, 0, 1);
    double t = a.intercept(b);
    // Centres 40 apart must close to 32, two radii, at a speed of 10: t = 8/10 = 0.8.
    assertEquals(0.8, t, 1e-12);
    a.move(t);
    a.bounce(b);
    // The total of 10 is kept: 7.5, the damped share, passes to b and 2.5 stays with a.
    assertEquals(2.5, a.velX, 1e-12);
    assertEquals(7.5, b.velX, 1e-12);
    assertEquals(0, a.intercept(ball(0, 100, 2.5, 0, 1)), 0);
    // paths that never come within the sum of the radii
    assertEquals(Double.POSITIVE_INFINITY, a.intercept(ball(0, 100, 0, 0, 1)), 0);
  }

  @Test
  public void typeTwoBumperMirrorsTheSpeedAndStays()
  {
    PingPongBall a = ball(0, 0, 10, 0, 1);
    PingPongBall bumper = ball(20, 20, 0, 0, 2);
    // Type 2 does not move; a's speed of 10 along x comes out as -7.5 along y.
    a.bounce(bumper);
    assertEquals(0, a.velX, 1e-12);
    assertEquals(-7.5, a.velY, 1e-12);
    assertEquals(0, bumper.velX + bumper.velY, 0);
  }

  @Test
  public void edgeInterceptAndBounce()
  {
    PingPongEdge wall = new PingPongEdge(50, 0, 50, 100, 0, 0);
    PingPongBall a = ball(10, 50, 10, 0, 1);
    // The ball's centre must reach x=34, one radius short of the wall at x=50: (34-10)/10 = 2.4.
    assertEquals(2.4, a.intercept(wall), 1e-12);
    a.bounce(wall);
    assertEquals(-7.5, a.velX, 1e-12);
    assertEquals(0, a.velY, 1e-12);
    // moving away, and passing beyond the edge's end
    assertEquals(Double.POSITIVE_INFINITY, a.intercept(wall), 0);
    // At y=130 the ball passes more than one radius beyond the edge's end at y=100.
    assertEquals(Double.POSITIVE_INFINITY, ball(10, 130, 10, 0, 1).intercept(wall), 0);
  }

  @Test
  public void edgeRotatesOntoTheYAxis()
  {
    // The edge is 50 long and has velocity (3,4) of length 5; once rotated onto the y axis it
    // spans 0 to 50 and its velocity becomes (0,5).
    PingPongEdge e = new PingPongEdge(10, 10, 40, 50, 3, 4);
    assertEquals(50, e.y4, 1e-12);
    assertEquals(0, e.cost * e.x3 - e.sint * e.y3, 1e-12);
    assertEquals(0, e.velX, 1e-12);
    assertEquals(5, e.velY, 1e-12);
    // move(2) shifts both ends by 2*(3,4): x1 goes from 10 to 16 and y2 from 50 to 58.
    e.move(2);
    assertEquals(16, e.x1, 1e-12);
    assertEquals(58, e.y2, 1e-12);
  }

  @Test
  public void frictionAndGravityBringADroppedBallToRest()
  {
    PingPongBall b = ball(100, 300, 3, 0, 1);
    for (int frame = 0; frame < 500; frame++)
    {
      double left = 1.0;
      // Each frame is split at wall contacts: the ball moves to the next contact or to the end of
      // the frame, and bounces only on contact.
      while (left > 0)
      {
        double t = Math.min(b.intercept(TABLE), left);
        b.move(t);
        if (t < left)
          b.bounce(t);
        left -= t;
      }
      b.gravity();
      b.accel();
    }
    assertEquals(0, b.velX, 0);
    assertEquals(0, b.velY, 0);
    // The ball rests one radius above the floor: 400-16 = 384.
    assertEquals(384, b.centerY, 2);
  }

  @Test
  public void accelSlowsCapsAndStops()
  {
    PingPongBall b = ball(0, 0, 3, 4, 1);
    b.decel = 1;
    // A speed of 5 loses decel=1 and becomes 4, so (3,4) scales to (2.4,3.2).
    b.accel();
    assertEquals(2.4, b.velX, 1e-12);
    assertEquals(3.2, b.velY, 1e-12);
    b.velX = 60;
    b.velY = 80;
    b.accel();
    // A speed of 100 is capped at 50, so velX becomes 60*50/100 = 30.
    assertEquals(30, b.velX, 1e-12);
    b.velX = 0.5;
    b.velY = 0;
    b.accel();
    // A small leftover speed stops entirely.
    assertEquals(0, b.velX, 0);
  }

  @Test
  public void shootSpeedRunsFromMinShootToMaxVel()
  {
    PingPongBall b = ball(124, 288, 0, 0, 1);
    // The ball sits 12 right of the pivot, so the shot goes along +x; a pull of 0 gives 10 and a
    // pull of 1 gives 50.
    b.shoot(112, 288, 0);
    assertEquals(10, b.velX, 1e-12);
    b.shoot(112, 288, 1);
    assertEquals(50, b.velX, 1e-12);
    assertEquals(0, b.velY, 0);
  }

  @Test
  public void setPullClampsToZeroToOne()
  {
    PingPongCannon c = new PingPongCannon(112, 288);
    c.setPull(-1);
    assertEquals(0, c.pull, 0);
    c.setPull(2);
    assertEquals(1, c.pull, 0);
    c.setPull(.25);
    assertEquals(.25, c.pull, 0);
  }

  @Test
  public void pullMovesOnlyTheBackEdges()
  {
    PingPongCannon c = new PingPongCannon(112, 288);
    PingPongEdge[] rest = new PingPongEdge[6];
    PingPongEdge[] pulled = new PingPongEdge[6];
    for (int i = 0; i < 6; i++)
    {
      rest[i] = new PingPongEdge(0, 0, 0, 0, 0, 0);
      pulled[i] = new PingPongEdge(0, 0, 0, 0, 0, 0);
    }
    c.setEdges(rest);
    // setPull keeps pull within 0 to 1, so values outside that range are clamped.
    c.setPull(1);
    // A full pull leaves the first three edges in place and moves the back ends of edges 3 to 5 by
    // 32 pixels; edge 4's x goes from 112-64 to 112-96.
    c.setEdges(pulled);
    for (int i = 0; i < 3; i++)
    {
      assertEquals(rest[i].x1, pulled[i].x1, 0);
      assertEquals(rest[i].x2, pulled[i].x2, 0);
    }
    assertEquals(rest[3].x1, pulled[3].x1, 0);
    assertEquals(rest[3].x2 - 32, pulled[3].x2, 0);
    assertEquals(112 - 64, rest[4].x1, 0);
    assertEquals(112 - 96, pulled[4].x1, 0);
    assertEquals(112 - 96, pulled[4].x2, 0);
    assertEquals(rest[5].x1 - 32, pulled[5].x1, 0);
    assertEquals(rest[5].x2, pulled[5].x2, 0);
  }
}
