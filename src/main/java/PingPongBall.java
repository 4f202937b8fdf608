import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Ball kept in double coordinates. rect is the integer box used for drawing, and lastRect is the
 * box at the last draw, so the caller can repaint the old spot.
 */
class PingPongBall
{
  public final double BOUNCE_DIST = 1;

  private static double MINVEL = 0.1;
  private static double DAMP = 0.75;

  public double centerX;
  public double centerY;
  public double velX;
  public double velY;
  public double maxVel;
  public double minShoot;
  public double radius;
  public double r2;
  public int type;
  public Color color;
  public double decel;
  public double grav;
  public Image image;
  public int moveAmount;

  private double hCollide;
  private double vCollide;
  private boolean floorBounce = false;

  public Rectangle rect;
  public Rectangle lastRect;

  PingPongBall(Image thisimage,double initX,double initY,double initR,double speed,double shoot,double acel,
    double gravity,int balltype,Color c)
  {
    image = thisimage;
    centerX = initX;
    centerY = initY;
    radius = initR;
    // This is the same rectangular area we give out when it is ready to be drawn
    rect = new Rectangle((int)(centerX-radius),(int)(centerY-radius),(int)(2.0*radius),
      (int)(2.0*radius));
    // The lastRect is used by the caller to know where the ball was last drawn
    lastRect = new Rectangle(rect);

    r2 = radius * radius;

    maxVel = speed;
    minShoot = shoot;
    decel = acel;
    grav = gravity;
    type = balltype;
    color = c;

    // start out still
    velX = 0.0;
    velY = 0.0;
  }

  // Accelerate refers to a decrease in speed
  public void accel()
  {
    // Speed drops by decel on each call and is capped at maxVel. Scaling keeps the direction. For
    // example, velocity (3,4) with decel 1 gives speed 4, scale 0.8 and velocity (2.4,3.2). At
    // MINVEL (0.1) or below, the ball stops.
    double speed = Math.sqrt(velX * velX + velY * velY);

    speed -= decel;
    if (speed > maxVel)
      speed = maxVel;

    if (speed > MINVEL)
    {
      double scale = speed/Math.sqrt(velX * velX + velY * velY);
      velX *= scale;
      velY *= scale;
    }
    else
    {
      velX = 0.0;
      velY = 0.0;
    }
  }

  public void bounce(double side)
  {
    // by default, set the floor bounce to false for each bounce
    floorBounce = false;

    // side is compared by exact equality with the times that intercept(Rectangle) stored. If both
    // times are equal, as at a corner, both axes reverse.
    if (side == hCollide)
      velX = -velX * DAMP;

    if (side == vCollide)
    {
      // the ball is bouncing off the floor if it was moving down at the time
      if (velY > 0)
        floorBounce = true;

      velY = -velY * DAMP;
    }
  }

  // figure out the new velocity for this ball and the pball during collision
  public void bounce(PingPongBall pball)
  {
    // by default, set the floor bounce to false for each bounce
    floorBounce = false;

    // a ping pong ball can only bounce off of another ping pong ball of the same type
    if (type == pball.type)
    {
      // The part of the relative velocity along the line between the centres is moved from one
      // ball to the other, scaled by DAMP, as for equal masses.
      double vx = velX - pball.velX; //difference of X-components of speeds
      double vy = velY - pball.velY; //and of Y-components
      double x = pball.centerX - centerX; //X-distance between the two balls
      double y = pball.centerY - centerY; //Y-distance
      double d = Math.sqrt(x*x+y*y); //distance between the two balls
      x /= d; //X-component of unit vector from one ball to the other
      y /= d; //Y-component
      double p = x * vx + y * vy; //scalar product of v and unit vector
      x *= DAMP * p;
      y *= DAMP * p;
      velX -= x;
      velY -= y;
      pball.velX += x;
      pball.velY += y;
    }
    else if (pball.type == 2)      // special ball type
    {
      // The velocity is mirrored about the tangent at the contact point, so a type-2 ball acts as
      // a fixed obstacle and keeps its own velocity.
      double dx = centerX - pball.centerX;
      double dy = centerY - pball.centerY;
      double d = dx*dx + dy*dy;
      double nx = 1 - 2.0*dx*dx/d;
      double ny = -2.0*dy*dx/d;
      double nvx = nx*velX + ny*velY;
      double nvy = ny*velX - nx*velY;
      velX = DAMP*nvx;
      velY = DAMP*nvy;
    }
  }

  public void bounce(PingPongEdge pe)
  {
    // by default, set the floor bounce to false for each bounce
    floorBounce = false;

    // The velocity is turned into the edge's frame and made relative to the edge. Its x part is
    // reversed and damped, then the result is turned back.
    double vx = (pe.cost * velX - pe.sint * velY) - pe.velX;
    double vy = (pe.sint * velX + pe.cost * velY);
    vx = (-DAMP * vx) + pe.velX;

    velX = (pe.cost * vx + pe.sint * vy);

    if (velY > 0)
    {
      velY = (-pe.sint * vx + pe.cost * vy);
      // if the ball was moving down and now moves up, it is considered to be bouncing
      // off the floor
      if (velY < 0)
        floorBounce = true;
    }
    else
      velY = (-pe.sint * vx + pe.cost * vy);
  }

  public void bounce(Rectangle table)
  {
    // by default, set the floor bounce to false for each bounce
    floorBounce = false;

    // A wall counts only when the ball moves toward it and its centre is within BOUNCE_DIST of the
    // touching position.
    if ((velX < 0) && (Math.abs(table.x + radius - centerX) < BOUNCE_DIST))
      velX = -velX * DAMP;
    else if ((velX > 0) && (Math.abs(table.x + table.width - radius - centerX) < BOUNCE_DIST))
      velX = -velX * DAMP;

    if ((velY < 0) && (Math.abs(table.y + radius - centerY) < BOUNCE_DIST))
      velY = -velY * DAMP;
    else if ((velY > 0) && (Math.abs(table.y + table.height - radius - centerY) < BOUNCE_DIST))
    {
      velY = -velY * DAMP;
      // a ball that is moving slower than an arbitrarily "small" speed will be stopped if it
      // keeps bouncing up and down
      floorBounce = true;
    }
  }

  public void draw(Graphics g)
  {
    // if there isn't an image, draw a simple little circle
    if (image == null)
    {
      g.setColor(color);
      // The diameter uses the truncated radius. For example, radius 4.7 gives an 8-pixel oval,
      // while rect is 9 wide.
      g.fillOval(rect.x,rect.y,2*(int)radius,2*(int)radius);
    }
    else
    {
      g.drawImage(image,rect.x,rect.y,null);
    }

    lastRect = new Rectangle(rect);
  }

  // add gravity to the ping-pong ball
  public void gravity()
  {
    // if we are bouncing off the floor, check if we are essentially at rest
    if (floorBounce && (Math.abs(velX) < 0.01) && (velY > -4*grav) && (velY < 4*grav))
    {
      velY = 0;
    }
    else
    {
      velY += grav;
      // reset the floorBounce flag to false since we accelerate away from any floor bounce
      floorBounce = false;
    }
  }

  // intercept another pingpongball
  public double intercept(PingPongBall pball)
  {
    // Earlier root of |d + v·t| = sum of radii, the time when the balls first touch. It returns 0
    // when they have no relative motion, and infinity when their paths never come that close.
    double collRadius = radius + pball.radius;
    double vx = velX-pball.velX;
    double vy = velY-pball.velY;
    double dx = centerX - pball.centerX;
    double dy = centerY - pball.centerY;
    double a = vx*vx + vy*vy;
    if(a==0)
    {
       // relative velocity 0 -> no intercept
       return 0;
    }
    double b = 2*(dx*vx + dy*vy);
    double disc = b*b - 4*a*(dx*dx + dy*dy - collRadius * collRadius);
    if(disc < 0)
    {
       // paths never within the sum of radii -> no intercept
       return Double.POSITIVE_INFINITY;
    }
    return (-b - Math.sqrt(disc))/(2*a);
  }

  // intercept a pingpong edge
  public double intercept(PingPongEdge pe)
  {
    double tx = 0;
    double dx = centerX - pe.x1;
    double dy = centerY - pe.y1;
    // The position and velocity are turned into the edge frame. The contact counts only if its
    // time is positive and its point along the edge lies between -radius and pe.y4 + radius.
    double sx = (pe.cost * dx - pe.sint * dy);
    double sy = (pe.sint * dx + pe.cost * dy);
    double svx = pe.cost * velX - pe.sint * velY - pe.velX;
    double svy = pe.sint * velX + pe.cost * velY - pe.velY;
    double c;

    if(svx!=0)
    {
       tx = Math.min((radius - sx)/svx,(-radius - sx)/svx);
       c = sy + tx * svy;
       if ((tx <= 0) || (c < 0 - radius) || (c > (pe.y4 + radius)))
       {
          tx = Double.POSITIVE_INFINITY;
       }
    }
    else
    {
        tx = Double.POSITIVE_INFINITY;
    }
    return tx;
  }

  public double intercept(Rectangle table)
  {
    // Find the potential time to bounce off each wall
    if (velX == 0)
      hCollide = Double.POSITIVE_INFINITY;
    else if (velX > 0)
      hCollide = (table.width + table.x - centerX - radius)/velX;
    else
      hCollide = (table.x - centerX + radius)/velX;

    if (velY == 0)
      vCollide = Double.POSITIVE_INFINITY;
    else if (velY > 0)
      vCollide = (table.height + table.y - centerY - radius)/velY;
    else
      vCollide = (table.y - centerY + radius)/velY;

    // return the soonest intercept
    return Math.min(hCollide,vCollide);
  }

  public void move(double moveTime)
  {
    double dx,dy;

    if (moving())
    {
      dx = moveTime * velX;
      dy = moveTime * velY;

      centerX += dx;
      centerY += dy;
      rect.x = (int)(centerX - radius);
      rect.y = (int)(centerY - radius);

      // moveAmount is the truncated sum of both moves. For example, dx 1.6 and dy -2.3 give 3.
      moveAmount = (int)(Math.abs(dx) + Math.abs(dy));
    }
  }

  public boolean moving()
  {
    if ((velX == 0) && (velY == 0))
      return false;
    else
      return true;
  }

  public void setVelocity(double newVelX,double newVelY)
  {
    // The speed is capped at maxVel and the direction kept. For example, maxVel 5 and (6,8) give
    // (3,4).
    double speed = Math.sqrt(newVelX * newVelX + newVelY * newVelY);
    if (speed > maxVel)
    {
      velX = maxVel * newVelX/speed;
      velY = maxVel * newVelY/speed;
    }
    else
    {
      velX = newVelX;
      velY = newVelY;
    }
    floorBounce = false;
  }

  public void shoot(int nx,int ny,double power)
  {
    double dx = centerX - nx;
    double dy = centerY - ny;
    // The ball moves away from (nx,ny). Power 0 gives speed minShoot and power 1 gives maxVel,
    // with no cap on power.
    double powerfactor = ((maxVel - minShoot) * power + minShoot)/Math.sqrt(dx * dx + dy * dy);

    velX = powerfactor * dx;
    velY = powerfactor * dy;
    floorBounce = false;
  }
}
