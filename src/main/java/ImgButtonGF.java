import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Button drawn from an image with its own pressed look. It sends a "pressed" action when the mouse
 * is released while still over it.
 */
public class ImgButtonGF extends Panel implements MouseListener,MouseMotionListener
{
  public boolean buttonDown = false;
  public boolean buttonOver = false;

  protected Image image;
  /**
   * Integer.MIN_VALUE means "not set": paint then centres the image on that axis. For example, a
   * width of 20 and an image 16 wide give an offset of 2.
   */
  protected int imageY = Integer.MIN_VALUE;
  protected int imageX = Integer.MIN_VALUE;

  // Event notification
  protected ActionListener actionListener;

  private Image imgOffScr;
  private Graphics gOffScr;
  private boolean isAdded = false;

  public ImgButtonGF()
  {
    setLayout(null);
    setBackground(Color.lightGray);
    setSize(20,33);
  }

  public void addActionListener(ActionListener l)
  {
    actionListener = AWTEventMulticaster.add(actionListener,l);
  }

  /**
   * addNotify runs again after a removeNotify. isAdded keeps this panel from registering itself
   * twice, which would deliver every mouse event twice.
   */
  public synchronized void addNotify()
  {
    // If we are already a part of parent (i.e. we have been hidden)
    // then we don't want to add listeners
    if (!isAdded)
    {
      addMouseListener(this);
    }

    // Now call the forefathers...
    super.addNotify();

    isAdded = true;
  }

  public Image getButtonImage()
  {
    return image;
  }

  public int getImageX()
  {
    return imageX;
  }

  public int getImageY()
  {
    return imageY;
  }

  public void mouseClicked(MouseEvent event){}

  public void mouseDragged(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {
    buttonOver = true;
    repaint();
  }

  public void mouseExited(MouseEvent event)
  {
    buttonOver = false;
    repaint();
  }

  public void mouseMoved(MouseEvent event)
  {
  }

  public void mousePressed(MouseEvent event)
  {
    buttonDown = true;
    buttonOver = true;
    repaint();
  }

  /**
   * mouseExited clears buttonOver, so moving off the button before release cancels the action.
   */
  public void mouseReleased(MouseEvent event)
  {
    buttonDown = false;
    repaint();

    if (buttonOver)
    {
      if (actionListener != null)
      {
        actionListener.actionPerformed(new ActionEvent(this,0,"pressed"));
      }
    }
  }

  /**
   * The pressed state draws dark top and left edges and shifts the image 1 pixel down and right,
   * which makes the button look sunken.
   */
  public synchronized void paint(Graphics g)
  {
    int offsetX;
    int offsetY;

    // The buffer is created once, at the size the button has on the first paint.
    if (gOffScr == null)
    {
      imgOffScr = createImage(getSize().width,getSize().height);
      gOffScr = imgOffScr.getGraphics();
    }

    // When the button is down, we want to show a 3d look (the opposite here of what is done
    // for a normal button).
    if (buttonDown && (buttonOver == true))
    {
      // the main rectangle
      gOffScr.setColor(Color.lightGray);
      gOffScr.fillRect(0,0,getSize().width-1,getSize().height-1);
      gOffScr.setColor(Color.darkGray);
      gOffScr.fillRect(1,1,getSize().width-2,2);
      gOffScr.fillRect(1,1,2,getSize().height-2);

      if (image != null)
      {
        if (imageX == Integer.MIN_VALUE)
          offsetX = (getSize().width - image.getWidth(null))/2;
        else
          offsetX = imageX;
        if (imageY == Integer.MIN_VALUE)
          offsetY = (getSize().height - image.getHeight(null))/2;
        else
          offsetY = imageY;

        gOffScr.drawImage(image,offsetX + 1,offsetY + 1,null);
      }
      gOffScr.setColor(Color.black);
      gOffScr.drawRect(0,0,getSize().width-1,getSize().height-1);
    }
    else // Show the button in the "normal" state
    {
      gOffScr.setColor(Color.lightGray);
      gOffScr.fillRect(0,0,getSize().width,getSize().height);

      if (image != null)
      {
        if (imageX == Integer.MIN_VALUE)
          offsetX = (getSize().width - image.getWidth(null))/2;
        else
          offsetX = imageX;
        if (imageY == Integer.MIN_VALUE)
          offsetY = (getSize().height - image.getHeight(null))/2;
        else
          offsetY = imageY;

        gOffScr.drawImage(image,offsetX,offsetY,null);
      }
      gOffScr.draw3DRect(1,1,getSize().width-3,getSize().height-3,true);
      gOffScr.setColor(Color.black);
      gOffScr.drawRect(0,0,getSize().width-1,getSize().height-1);
    }

    g.drawImage(imgOffScr,0,0,null);
  }

  public void removeActionListener(ActionListener l)
  {
    actionListener = AWTEventMulticaster.remove(actionListener,l);
  }

  /**
   * Resetting isAdded lets the next addNotify register the mouse listener again.
   */
  public synchronized void removeNotify()
  {
    // When a Panel is removed, so should be the event listeners
    if (isAdded)
    {
      removeMouseListener(this);
    }

    // Now call the forefather's
    super.removeNotify();

    isAdded = false;
  }

  // The button image can be set dynamically with this method
  // without having to go through loading the image
  public void setButtonImage(Image newImage)
  {
    image = newImage;
  }

  public void setImageLocation(int x,int y)
  {
    imageX = x;
    imageY = y;
  }

  public void setImageX(int x)
  {
    imageX = x;
  }

  public void setImageY(int y)
  {
    imageY = y;
  }

  public void update(Graphics g)
  {
    paint(g);
  }
}
