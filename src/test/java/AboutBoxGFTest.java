/*
 * Runs the about panel as its own program and as a component, using helpers from GoldfishTest to
 * close windows and click buttons. One test opens the window through main and closes it. One loads
 * a bundled image and then a file that does not exist. One checks the events that the OK button
 * sends to a listener before and after the listener is removed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class AboutBoxGFTest
{
  // Job 8: java -cp target/classes AboutBoxGF
  @Test
  public void ownWindowHoldsThePanelAndClosingEndsTheProgram() throws Exception
  {
    AboutBoxGF.main(new String[0]);
    Frame[] frames = Frame.getFrames();
    // The window that main has just opened is taken to be the last frame in the list.
    Frame frame = frames[frames.length - 1];
    assertTrue(frame.isShowing());
    assertEquals(400, frame.getWidth());
    assertEquals(300, frame.getHeight());
    assertTrue(frame.getComponent(0) instanceof AboutBoxGF);
    // exitOf turns System.exit into a returned string, so "exit 0" means that closing the window
    // ends the program with status 0.
    assertEquals("exit 0", GoldfishTest.exitOf(frame));
  }

  // Job 9
  @Test
  public void setImageURLWaitsForTheImageOrReportsAnError() throws Exception
  {
    AboutBoxGF box = new AboutBoxGF();
    box.setImageURL(AboutBoxGF.class.getResource("gfish.gif"), 4, 8);
    // Image.getWidth(null) gives -1 while the width is still unknown, so 32 shows that setImageURL
    // returned only after the image had loaded.
    assertEquals(32, box.getImgAbout().getWidth(null));
    assertEquals(4, box.getImageX());
    assertEquals(8, box.getImageY());

    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setErr(new PrintStream(out, true));
    try
    {
      box.setImageURL(new File("missing.gif").toURI().toURL(), 0, 0);
    }
    finally
    {
      // System.err is restored in finally, so a failing call cannot leave it redirected for the
      // other tests.
      System.setErr(err);
    }
    assertEquals("ErrorLoadingImage", out.toString().trim());
  }

  @Test
  public void okSendsOneAboutCloseUntilTheListenerIsRemoved()
  {
    AboutBoxGF box = new AboutBoxGF();
    List<String> got = new ArrayList<>();
    // Each event is recorded as its command followed by whether its source is the panel itself.
    ActionListener listener = e -> got.add(e.getActionCommand() + " " + (e.getSource() == box));
    box.addActionListener(listener);
    GoldfishTest.click(box.btnOK);
    assertEquals(List.of("AboutClose true"), got);
    assertFalse(box.isVisible());

    box.removeActionListener(listener);
    GoldfishTest.click(box.btnOK);
    // The count is still 1 because a removed listener receives nothing.
    assertEquals(1, got.size());
  }
}
