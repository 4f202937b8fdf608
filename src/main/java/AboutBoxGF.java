/*
 * An about box: a panel holding a read-only text area, an OK button, a web-link button and an
 * optional picture. paint draws a beveled frame and the picture into an off-screen image, then
 * copies that image to the screen in one step. OK hides the panel and sends an "AboutClose" action
 * event to every listener added with addActionListener. The web button asks the applet given to
 * setWebURL to show the stored URL. setImageURL waits until the picture has loaded before it
 * repaints, and main opens a frame holding a default box.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

public class AboutBoxGF extends Panel
{
  Button btnOK = new Button();
  Button btnWeb = new Button();
  /**
   * Zero rows and columns give no preferred size; setBounds below sets the real size.
   */
  TextArea txtAboutText = new TextArea("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);

  protected Image imgAbout;
  protected Image imgOffScr;
  protected Graphics g_offScr;
  protected int imageY;
  protected int imageX;
  protected URL imageURL;
  protected URL webURL;
  protected Applet callingApplet;

  /**
   * Chain built by AWTEventMulticaster; it is null while no listener is registered.
   */
  protected ActionListener actionListener;

  public AboutBoxGF()
  {
    //{{INIT_CONTROLS
    setLayout(null);
    // With a null layout, each child keeps only the bounds set for it here or through the
    // setXxxBounds methods.
    setBackground(Color.lightGray);
    setForeground(Color.black);
    setFont(new Font("Dialog", Font.PLAIN, 12));
    setSize(344,207);
    btnOK.setLabel("OK");
    add(btnOK);
    btnOK.setBackground(Color.lightGray);
    btnOK.setForeground(Color.black);
    btnOK.setFont(new Font("SansSerif", Font.PLAIN, 12));
    btnOK.setBounds(148,152,48,24);
    // The web button has no label until setWebText is called.
    add(btnWeb);
    btnWeb.setBackground(Color.lightGray);
    btnWeb.setForeground(Color.black);
    btnWeb.setFont(new Font("SansSerif", Font.PLAIN, 12));
    btnWeb.setBounds(78,183,188,19);
    txtAboutText.setEditable(false);
    // Shows the arrow cursor instead of the text cursor over this read-only area.
    txtAboutText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    add(txtAboutText);
    txtAboutText.setBackground(Color.lightGray);
    txtAboutText.setForeground(Color.black);
    txtAboutText.setFont(new Font("SansSerif", Font.PLAIN, 12));
    txtAboutText.setBounds(41,6,295,139);
    //}}

    //{{REGISTER_LISTENERS
    SymAction lSymAction = new SymAction();
    btnOK.addActionListener(lSymAction);
    btnWeb.addActionListener(lSymAction);
    //}}
  }

  class SymAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      // Sources are matched by identity; an event from any other source is ignored.
      if (object == btnOK)
        btnOK_ActionPerformed(event);
      else if (object == btnWeb)
        btnWeb_ActionPerformed(event);
    }
  }

  public void addActionListener(ActionListener l)
  {
    actionListener = AWTEventMulticaster.add(actionListener,l);
  }

  void btnOK_ActionPerformed(ActionEvent event)
  {
    setVisible(false);
    // processEvent below ignores its argument and builds a new event with this panel as source.
    processEvent(event);
  }

  void btnWeb_ActionPerformed(ActionEvent event)
  {
    // Clicks do nothing until setWebURL supplies a URL; callingApplet must be set whenever webURL
    // is.
    if (webURL != null)
      callingApplet.getAppletContext().showDocument(webURL);
  }

  public int getImageX()
  {
    return imageX;
  }

  public int getImageY()
  {
    return imageY;
  }

  public Image getImgAbout()
  {
    return imgAbout;
  }

  public static void main(String args[])
  {
    (new DriverFrame()).show();
  }

  public void paint(Graphics g)
  {
    // The buffer takes the panel's size at the first paint and is reused after that.
    if ((g_offScr == null) || (imgOffScr == null))
    {
      imgOffScr = createImage(getSize().width,getSize().height);
      g_offScr = imgOffScr.getGraphics();
    }

    // the main rectangle
    g_offScr.setColor(Color.lightGray);
    // The fill stops one pixel short, and the black outline below covers that last row and column.
    g_offScr.fillRect(0,0,getSize().width-1,getSize().height-1);
    g_offScr.draw3DRect(1,1,getSize().width-3,getSize().height-3,true);
    g_offScr.draw3DRect(2,2,getSize().width-5,getSize().height-5,true);
    // a black rectangle around the whole panel
    g_offScr.setColor(Color.black);
    g_offScr.drawRect(0,0,getSize().width-1,getSize().height-1);

    // imageX and imageY are panel coordinates, so the picture is drawn over the bevel wherever it
    // overlaps.
    if (imgAbout != null)
      g_offScr.drawImage(imgAbout,imageX,imageY,this);

    // now show the image
    g.drawImage(imgOffScr,0,0,this);
  }

  public void processEvent(AWTEvent e)
  {
    // Every registered listener receives the same event, with id 0 and command "AboutClose".
    if (actionListener != null)
      actionListener.actionPerformed(new ActionEvent(this,0,"AboutClose"));
  }

  public void removeActionListener(ActionListener l)
  {
    actionListener = AWTEventMulticaster.remove(actionListener,l);
  }

  public void setAboutText(String text)
  {
    txtAboutText.setText(text);
  }

  public void setImageLocation(int x,int y)
  {
    imageX = x;
    imageY = y;
  }

  public void setImageURL(URL newImageURL, int x, int y)
  {
    // flush frees the old image's resources before the reference is dropped.
    if (imgAbout != null)
      imgAbout.flush();
    imgAbout = null;

    imageURL = newImageURL;
    imageX = x;
    imageY = y;

    // A null URL leaves imgAbout null, so paint draws no picture.
    if (imageURL != null)
    {
      // Load the image in ourselves to be sure that it is completely loaded before it is displayed
      imgAbout = getToolkit().getImage(imageURL);
      if (imgAbout != null)
      {
        MediaTracker mt = new MediaTracker(this);
        if (mt != null)
        {
          try
          {
            mt.addImage(imgAbout,0);
            // Blocks the calling thread until the image loads or fails; an interruption is
            // swallowed.
            mt.waitForAll();
          }
          catch (InterruptedException error){};

          // On a load error this returns without repainting, and imgAbout still refers to the
          // image that failed.
          if (mt.isErrorAny())
          {
            System.err.println("ErrorLoadingImage");
            return;
          }
        }
      }
    }

    repaint();
  }

  public void setImageX(int x)
  {
    imageX = x;
  }

  public void setImageY(int y)
  {
    imageY = y;
  }

  /**
   * Unlike setImageURL, this neither waits for loading nor repaints.
   */
  public void setImgAbout(Image newImage)
  {
    imgAbout = newImage;
  }

  public void setOKBounds(int x,int y,int width,int height)
  {
    btnOK.setBounds(x,y,width,height);
  }

  public void setTextBounds(int x,int y,int width,int height)
  {
    txtAboutText.setBounds(x,y,width,height);
  }

  public void setWebBounds(int x,int y,int width,int height)
  {
    btnWeb.setBounds(x,y,width,height);
  }

  public void setWebText(String text)
  {
    btnWeb.setLabel(text);
  }

  public void setWebURL(Applet callingApplet,URL theURL)
  {
    this.callingApplet = callingApplet;
    this.webURL = theURL;
  }

  // This method allows the web button to be visible or not
  public void setWebVisible(boolean isVisible)
  {
    btnWeb.setVisible(isVisible);
  }

  public void update(Graphics g)
  {
    // Skips the usual background clear, since paint covers the whole panel from its buffer.
    paint(g);
  }

  static class DriverFrame extends Frame
  {
    public DriverFrame()
    {
      addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          dispose();
          System.exit(0);
        }
      });

      setLayout(null);
      setSize(400,300);
      // The box sits at the frame's origin with the 344x207 size set in its constructor.
      add(new AboutBoxGF());
    }
  }
}
