/*
 * Drives the whole game inside a host frame and checks it through screen pixels, recorded clips
 * and shown pages, and through private fields read by reflection. open builds a fresh game before
 * each test, and close stops it afterwards. The host's constructor calls init, shows the frame and
 * calls start, so each test begins with a running table. Input is sent with dispatchEvent, which
 * runs the game's listeners on the test thread. Timing-sensitive checks rely on settle and waitFor
 * to let the ticker thread paint and move balls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The game as its host runs it: created, init()-ed, shown and started by the stand-in in stubs/,
 * with the user's input sent to its own components as AWT events. The host records the clips that
 * play and the pages it is asked to show.
 */
@SuppressWarnings("removal")
public class GoldfishTest
{
  /**
   * Both lists are static so that the anonymous host and its clips can fill them; open clears them
   * before every test.
   */
  static List<String> played = new ArrayList<>();
  static List<String> shown = new ArrayList<>();

  Goldfish game;
  AppletViewer host;
  Robot robot;

  @Before
  public void open() throws Exception
  {
    played.clear();
    shown.clear();
    game = new Goldfish();
    // The host subclass records a clip's file name instead of playing it, adds " loop" for loop(),
    // and records each page URL instead of printing it.
    host = new AppletViewer(game)
    {
      public AudioClip getAudioClip(URL url)
      {
        String name = new File(url.getPath()).getName();
        return new AudioClip()
        {
          public void play() { played.add(name); }
          public void loop() { played.add(name + " loop"); }
          public void stop() { }
        };
      }

      public void showDocument(URL url)
      {
        shown.add(url.toString());
      }
    };
    robot = new Robot();
    // The ticker and the first paint must finish before any pixel is read.
    settle();
  }

  @After
  public void close()
  {
    // close only stops the game and disposes the frame; it sends no WINDOW_CLOSING, so System.exit
    // is never reached here.
    game.stop();
    host.dispose();
  }

  // Job 1
  @Test
  public void startShowsTableControlsAndFullSupply() throws Exception
  {
    assertEquals("1", game.lblSetup.getText());
    assertEquals("Level", game.lblLevel.getText());
    assertTrue(game.btnReset.isShowing() && game.chkSound.isShowing() && game.ibtnAbout.isShowing());
    assertFalse(game.aboutBox1.isVisible() || game.getFish1.isVisible());
    assertEquals(new Color(0, 0, 51), pixel(300, 20));
    assertEquals(5, supply());

    game.stop();
    Thread.sleep(200);
    // Within 200 ms of stop(), the ticker thread must have ended.
    assertFalse(((Thread) field("ticker")).isAlive());
    game.start();
    assertTrue(((Thread) field("ticker")).isAlive());
    // started again while the ticker still sleeps in its frame
    game.stop();
    game.start();
    Thread.sleep(200);
    assertTrue(((Thread) field("ticker")).isAlive());

    // Closing the host runs stop and destroy before System.exit, which exitOf turns into the
    // returned string, so the ticker must be dead afterwards.
    assertEquals("exit 0", exitOf(host));
    Thread.sleep(200);
    assertFalse(((Thread) field("ticker")).isAlive());
  }

  @Test
  public void aWrongByteSumStopsInit() throws Exception
  {
    Path dir = Files.createTempDirectory("goldfish");
    Path classes = Path.of(Goldfish.class.getResource("Goldfish.class").toURI()).getParent();
    for (File f : classes.toFile().listFiles())
      Files.copy(f.toPath(), dir.resolve(f.getName()));
    byte[] ball = Files.readAllBytes(dir.resolve("ppball.gif"));
    ball[ball.length - 1]--;
    Files.write(dir.resolve("ppball.gif"), ball);
    // The platform class loader is the parent, so Goldfish and its images load only from the
    // copied folder and see the changed image.
    ClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()},
      ClassLoader.getPlatformClassLoader());
    Applet other = (Applet) loader.loadClass("Goldfish").getConstructor().newInstance();
    assertThrows(ExceptionInInitializerError.class, other::init);
  }

  // Job 2
  @Test
  public void shotTakesABallAndFiresItAwayFromThePivot() throws Exception
  {
    // Pressing on the knob at (72,328) loads one ball, so the supply drops from 5 to 4.
    mouse(game, MouseEvent.MOUSE_PRESSED, 72, 328);
    assertEquals(4, supply());
    mouse(game, MouseEvent.MOUSE_DRAGGED, 40, 360);
    mouse(game, MouseEvent.MOUSE_RELEASED, 40, 360);
    PingPongBall ball = (PingPongBall) balls().get(0);
    // A positive dot product of the velocity with the vector from the pivot (112,288) to the
    // ball's centre means the ball is moving away from the pivot.
    assertTrue(ball.velX * (ball.centerX - 112) + ball.velY * (ball.centerY - 288) > 0);

    // no pull: the ball is loaded but not fired
    mouse(game, MouseEvent.MOUSE_PRESSED, 100, 300);
    mouse(game, MouseEvent.MOUSE_RELEASED, 100, 300);
    assertEquals(1, balls().size());
    // The press still took a ball from the supply, leaving 3.
    assertEquals(3, supply());

    // There are more shots than balls left: the table ends with five balls and an empty supply, so
    // the extra presses add nothing.
    for (int i = 0; i < 5; i++)
      shoot(40, 360);
    assertEquals(5, balls().size());
    assertEquals(0, supply());
    PingPongCannon cannon = (PingPongCannon) field("cannon");
    mouse(game, MouseEvent.MOUSE_PRESSED, 10, 300);
    // Aiming still works with an empty supply; (10,300) is 102 left of the pivot and 12 below it,
    // which gives -atan2(12,102).
    assertEquals(-Math.atan2(12, 102), cannon.angle, 1e-9);
    mouse(game, MouseEvent.MOUSE_RELEASED, 10, 300);
    assertEquals(5, balls().size());
  }

  @Test
  public void cannonDoesNotAimOutsideItsZone() throws Exception
  {
    PingPongCannon cannon = (PingPongCannon) field("cannon");
    // Each point lies on a border of the aiming zone or beyond it, so the cannon keeps its
    // starting angle of -PI/4 and takes no ball.
    int[][] outside = {{0, 350}, {112, 350}, {50, 288}, {50, 400}, {300, 350}};
    for (int[] p : outside)
    {
      mouse(game, MouseEvent.MOUSE_PRESSED, p[0], p[1]);
      mouse(game, MouseEvent.MOUSE_DRAGGED, p[0], p[1]);
      mouse(game, MouseEvent.MOUSE_RELEASED, p[0], p[1]);
    }
    assertEquals(-Math.PI / 4, cannon.angle, 0);
    assertEquals(0, balls().size());
    assertEquals(5, supply());
  }

  // Jobs 3 and 4: two shots that come to rest in the two upper bowls of level 1
  @Test
  public void ballsInTwoBowlsWinTheGoldfish() throws Exception
  {
    shoot(2, 389);
    PingPongBall first = (PingPongBall) balls().get(0);
    waitFor(() -> first.centerX > 269 && first.centerX < 326 && first.centerY > 215);
    // The first ball must come to rest before checking that a single filled bowl does not show the
    // prize panel.
    settle();
    assertFalse(game.getFish1.isVisible());
    shoot(2, 353);
    waitFor(() -> game.getFish1.isVisible());
    // While the panel is open, every control is disabled.
    assertControlsEnabled(false);

    assertWebAndOK(game.getFish1, "http://www.acmegames.example/wingf.htm");
  }

  // Job 5
  @Test
  public void levelsWrapAndResetRefillsTheSupply() throws Exception
  {
    // From level 1, Prev wraps round to 9, and Next from 9 goes back to 1.
    click(game.btnPrev);
    assertEquals("9", game.lblSetup.getText());
    click(game.btnNext);
    assertEquals("1", game.lblSetup.getText());
    click(game.btnNext);
    assertEquals("2", game.lblSetup.getText());

    shoot(40, 360);
    assertEquals(4, supply());
    // Reset refills the supply to 5 and clears every ball from the table.
    click(game.btnReset);
    assertEquals(5, supply());
    assertEquals(0, balls().size());
  }

  // Job 6
  @Test
  public void soundPlaysOnlyWhenOn() throws Exception
  {
    shoot(2, 389);
    settle();
    // Sound starts off, so a shot records no clips.
    assertEquals(List.of(), played);

    sound(true);
    // Switching sound on plays these three clips at once, in this order.
    assertEquals(List.of("pop.au", "pong.au", "s4000.au"), played);
    played.clear();
    shoot(2, 353);
    waitFor(() -> played.contains("pong.au"));
    // With sound on, a shot plays pop.au first and pong.au later.
    assertEquals("pop.au", played.get(0));

    played.clear();
    sound(false);
    // Switching sound on a second time plays none of the three clips.
    sound(true);
    assertEquals(List.of(), played);
    sound(false);
    shoot(40, 360);
    settle();
    assertEquals(List.of(), played);
  }

  // Job 7
  @Test
  public void aboutButtonOpensTheInstructionsWhenReleasedOverIt() throws Exception
  {
    mouse(game.ibtnAbout, MouseEvent.MOUSE_PRESSED, 10, 10);
    // Leaving the button before release cancels the press, so the panel stays hidden.
    mouse(game.ibtnAbout, MouseEvent.MOUSE_EXITED, 40, 10);
    mouse(game.ibtnAbout, MouseEvent.MOUSE_RELEASED, 40, 10);
    assertFalse(game.aboutBox1.isVisible());

    mouse(game.ibtnAbout, MouseEvent.MOUSE_PRESSED, 10, 10);
    mouse(game.ibtnAbout, MouseEvent.MOUSE_RELEASED, 10, 10);
    assertTrue(game.aboutBox1.isVisible());
    assertControlsEnabled(false);

    assertWebAndOK(game.aboutBox1, "http://www.acmegames.example");
  }

  /**
   * Sends WINDOW_CLOSING to the window and returns how the program was asked to end, or "open".
   */
  static String exitOf(Window window)
  {
    // This manager allows everything except System.exit, which it turns into an exception carrying
    // "exit <status>".
    System.setSecurityManager(new SecurityManager()
    {
      public void checkPermission(Permission p) { }
      public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try
    {
      window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
      return "open";
    }
    catch (SecurityException e)
    {
      return e.getMessage();
    }
    finally
    {
      // The manager is removed in finally so that later tests and the JVM can exit normally.
      System.setSecurityManager(null);
    }
  }

  /** The panel's web button asks the host for the page; its OK closes it and enables the controls. */
  void assertWebAndOK(AboutBoxGF panel, String page)
  {
    click(panel.btnWeb);
    // The web button must ask the host for exactly this one page.
    assertEquals(List.of(page), shown);
    click(panel.btnOK);
    assertFalse(panel.isVisible());
    assertControlsEnabled(true);
  }

  void assertControlsEnabled(boolean enabled)
  {
    Component[] controls = {game.chkSound, game.btnReset, game.btnPrev, game.btnNext, game.ibtnAbout};
    for (Component c : controls)
      assertEquals(enabled, c.isEnabled());
  }

  /** Counts the balls that the supply panel on the right shows. */
  int supply() throws Exception
  {
    settle();
    int count = 0;
    // The five supply slots sit 32 pixels apart at x 568, from y 297 for i=0 to y 169 for i=4; a
    // white pixel counts as a ball.
    for (int i = 0; i < 5; i++)
      if (pixel(568, 152 + 32 * (4 - i) + 17).equals(Color.white))
        count++;
    return count;
  }

  Color pixel(int x, int y)
  {
    Point p = game.getLocationOnScreen();
    // Robot reads screen coordinates, so the game's on-screen origin is added.
    return robot.getPixelColor(p.x + x, p.y + y);
  }

  void settle() throws Exception
  {
    // waitForIdle drains the AWT event queue, and the sleep gives the ticker time to move and
    // repaint.
    robot.waitForIdle();
    Thread.sleep(300);
  }

  void waitFor(BooleanSupplier condition) throws Exception
  {
    // Polls every 50 ms for up to 200 tries, about 10 seconds, and then asserts so that a timeout
    // fails the test.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  /** Presses on the knob, drags to (x,y) and releases there. */
  void shoot(int x, int y)
  {
    mouse(game, MouseEvent.MOUSE_PRESSED, 72, 328);
    mouse(game, MouseEvent.MOUSE_DRAGGED, x, y);
    mouse(game, MouseEvent.MOUSE_RELEASED, x, y);
  }

  void sound(boolean on)
  {
    // Checkbox.setState fires no ItemEvent, so the event is dispatched by hand to reach the game's
    // item listener.
    game.chkSound.setState(on);
    game.chkSound.dispatchEvent(new ItemEvent(game.chkSound, ItemEvent.ITEM_STATE_CHANGED,
      game.chkSound, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
  }

  static void mouse(Component c, int id, int x, int y)
  {
    // The event carries no modifiers and a click count of 1.
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false));
  }

  static void click(Button b)
  {
    // Buttons send their label as the action command.
    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
  }

  Vector<?> balls() throws Exception
  {
    return (Vector<?>) field("balls");
  }

  Object field(String name) throws Exception
  {
    // setAccessible lets the test read private fields such as ticker, balls and cannon.
    Field f = Goldfish.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(game);
  }
}
