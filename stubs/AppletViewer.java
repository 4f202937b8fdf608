/*
 * Stand-in for the applet's host. A browser or appletviewer can't be had here, so this does the
 * host's part and no more: a Frame that is the applet's AppletStub and AppletContext. It calls
 * init(), shows the applet at 600x400 and calls start(); closing the window calls stop() and
 * destroy() and ends the program. The code base is the folder or jar holding the applet's class,
 * clips are handed on to Applet.newAudioClip, and showDocument prints the URL, as there is no
 * browser and no network.
 *
 * Start: java -cp target/classes stubs/AppletViewer.java
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("removal")
public class AppletViewer extends Frame implements AppletStub, AppletContext
{
  Applet applet;
  boolean active;
  Map<String,InputStream> streams = new HashMap<>();

  public AppletViewer(Applet applet)
  {
    super("Goldfish");
    this.applet = applet;
    applet.setStub(this);
    applet.init();
    add(applet);
    applet.setPreferredSize(new Dimension(600,400));
    pack();
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        active = false;
        applet.stop();
        applet.destroy();
        dispose();
        System.exit(0);
      }
    });
    setVisible(true);
    active = true;
    applet.start();
  }

  public static void main(String args[])
  {
    new AppletViewer(new Goldfish());
  }

  // AppletStub

  public boolean isActive()
  {
    return active;
  }

  public URL getDocumentBase()
  {
    return getCodeBase();
  }

  public URL getCodeBase()
  {
    Class<?> c = applet.getClass();
    try
    {
      return new URL(c.getResource(c.getName() + ".class"),".");
    }
    catch (MalformedURLException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public String getParameter(String name)
  {
    return null;
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  // the frame keeps the size it was shown at
  public void appletResize(int width,int height)
  {
  }

  // AppletContext

  public AudioClip getAudioClip(URL url)
  {
    return Applet.newAudioClip(url);
  }

  public Image getImage(URL url)
  {
    return getToolkit().getImage(url);
  }

  public Applet getApplet(String name)
  {
    return null;
  }

  public Enumeration<Applet> getApplets()
  {
    return Collections.enumeration(Collections.singletonList(applet));
  }

  public void showDocument(URL url)
  {
    System.out.println("showDocument " + url);
  }

  public void showDocument(URL url,String target)
  {
    showDocument(url);
  }

  // there is no status bar
  public void showStatus(String status)
  {
  }

  public void setStream(String key,InputStream stream)
  {
    streams.put(key,stream);
  }

  public InputStream getStream(String key)
  {
    return streams.get(key);
  }

  public Iterator<String> getStreamKeys()
  {
    return streams.keySet().iterator();
  }
}
