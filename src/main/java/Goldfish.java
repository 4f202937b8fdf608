/*
 * Runs a ping-pong cannon game as an applet: the player drags the cannon's knob to aim and pull
 * back, and releasing fires a ball that bounces around a table toward goldfish bowls. A ticker
 * thread wakes about every 54 ms and calls updateBalls, which moves every object to each earliest
 * collision in turn and resolves it. paintObjects then copies only the changed regions of an
 * off-screen image to the screen. The level index picks bowl and bumper layouts from parallel
 * tables, and resetTable builds the edges and bumpers from them. When balls sit in at least
 * REQUIRED bowls, run shows the prize box and disables the controls. Mouse handlers, the ticker
 * and painting share the ball and cannon state, and the physics, painting and reset methods are
 * synchronized on the applet.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Goldfish extends Applet implements Runnable {
  /**
   * Forwards presses and releases to the applet's handlers, but only when the event came from the
   * applet itself rather than from a child component.
   */
  static class SymMouse extends MouseAdapter
  {
    Goldfish adaptee;
     
    SymMouse(Goldfish adaptee) {
      this.adaptee = adaptee;
    }
 
    public void mousePressed(MouseEvent e) {
      Object object = e.getSource();
      if (object == adaptee)
        adaptee.Goldfish_MousePressed(e);
    }
 
    public void mouseReleased(MouseEvent e) {
      Object object = e.getSource();
      if (object == adaptee)
        adaptee.Goldfish_MouseReleased(e);
    }
  }
 
  /**
   * Forwards drags to the applet's drag handler under the same source check as SymMouse, so a drag
   * keeps updating the aim and pull between press and release.
   */
  static class SymMouseMotion extends MouseMotionAdapter
  {
    Goldfish adaptee;
 
    SymMouseMotion(Goldfish adaptee) {
      this.adaptee = adaptee;
    }
 
    public void mouseDragged(MouseEvent e) {
      Object object = e.getSource();
      if (object == adaptee)
        adaptee.Goldfish_MouseDragged(e);
    }
  }

  /**
   * Back buffer that each frame is drawn into, created on the first paint; it is 64 pixels
   * narrower than the applet because the right strip holds the controls and the ball supply.
   */
  private Image   offscreenImage;
  /**
   * Small 34 by 162 image of the balls still in supply; it is redrawn only when supplyChanged is
   * set and is then copied to the right strip on every paint.
   */
  private Image   imgBallSupply;
  private Image   imgPost;
  private Image   imgBall;
  private Image   imgKnob;
  private Image   imgMPLogo;
  private Image   imgAboutButton;
  private Image   imgBowl;
  private Image   imgBumper;
  private Image   imgFish;

  private AudioClip sndPop;
  private AudioClip sndPong;
  private AudioClip sndSilence;
  /**
   * Defaults to true and is set in init from the os.name property; the silent clip is looped in
   * the background only when this is true.
   */
  private boolean   onWindows = true;
  /**
   * Makes initSounds run once, the first time the player turns sound on, rather than at load time.
   */
  private boolean   firstSound = true;
  /**
   * Records that the silent loop is running, so start can resume it and stop can halt it.
   */
  private boolean   bgPlaying = false;

  private boolean   running = false;
  private boolean   ballInCannon = false;
  /**
   * Recomputed after each physics step: true when every ball's absolute velX plus absolute velY is
   * at most 2.
   */
  private boolean   ballsStill = true;
  private boolean   lastStill = true;
  private boolean   playSounds = false;
  private boolean   success = false;
  private boolean   successShown = false;
  /**
   * Gates the mouse handlers; controlsSetEnabled clears it while a dialog box is up and resetTable
   * sets it again.
   */
  private boolean   cannonEnabled = false;
  private boolean   aboutShown = false;
  /**
   * Set whenever ballsAvail changes, so paintObjects knows to redraw the supply image.
   */
  private boolean   supplyChanged = true;

  private int       width;
  private int       height;
  private int       ballsAvail = 5;   //balls in supply
  /**
   * Index into the bowl and bumper tables, kept in 0 to LEVELS-1 by the Next and Prev handlers;
   * the label shows level + 1.
   */
  private int       level;

  private Graphics  offscr;
  private Graphics  g_BallSupply;
  private Thread    ticker;

  private Vector    balls;
  private Vector    bumpers;
  private Vector    edges;

  /**
   * Dirty rectangles gathered during one paint: one per bumper, two per ball and one per bowl.
   * With at most five balls, the largest layout (level index 3: 6 bowl-rim bumpers, 5 bumpers, 10
   * ball rects, 3 bowls) needs 24 slots.
   */
  private Rectangle[] updateRect = new Rectangle[30];
  /**
   * Area around the cannon and post, copied on every partial repaint because the cannon's drawing
   * has no rectangle of its own in updateRect.
   */
  private Rectangle cannonRect   = new Rectangle(0, 230, 164, 170);
  /**
   * Six cannon edges, created in init as zero-length segments at the pivot; cannon.setEdges
   * rewrites them whenever the angle or pull changes, and updateBalls tests balls against them.
   */
  private PingPongEdge[] cannonEdges;

  /**
   * The cannon pivot; the mouse handlers react only inside the box x 1 to 111, y 289 to 399 below
   * and left of it.
   */
  private static final int PIVOT_X = 112;
  private static final int PIVOT_Y = 288;

  /**
   * Physics settings passed unchanged to each ball that is fired.
   */
  private static final double FRICTION = .08;
  private static final double GRAVITY = 1.6;
  private static final double MAX_VEL = 50.0;
  private static final double MIN_SHOOT = 10.0;
  /**
   * Must match the number of rows in bowlsX, bowlsY, bumpersX and bumpersY, because level wraps
   * modulo this value.
   */
  private static final int    LEVELS = 9;
  private static final int    REQUIRED = 2; //balls required for success

  /**
   * One row per level, each entry the top-left x of a bowl; bowlsY has the same shape, and levels
   * 7 and 8 have only two bowls.
   */
  private int[][] bowlsX = {
    {269, 409, 409},
    {479, 479, 479},
    {300, 350, 400},
    {199, 339, 479},
    {59, 269, 479},
    {402, 262, 402},
    {59, 129, 199},
    {339, 479},
    {24, 479}
  };
  private int[][] bowlsY = {
    {203, 203, 343},
    {343, 238, 133},
    {244, 344, 200},
    {343, 343, 343},
    {133, 133, 133},
    {63, 203, 343},
    {133, 133, 133},
    {343, 343},
    {133, 133}
  };

  /**
   * Bowl size, used both for the dirty rectangle of each bowl and for the interior test in
   * bowlCount.
   */
  private static final int BOWL_WIDTH = 57;
  private static final int BOWL_HEIGHT = 57;
  /**
   * Type codes passed to PingPongBall for bowl-rim and bumper objects; fired balls use 1.
   */
  private static final int BOWL_TYPE = 2;
  private static final int BUMPER_TYPE = 2;
  // bowl outline, relative to the bowl's top left corner
  private int[] bowlX = { 9, 9, 1, 11, 45, 55, 47, 47, 56, 56, 0, 0, 9 };
  private int[] bowlY = { 0, 2, 19, 41, 41, 19, 2, 0, 19, 56, 56, 19, 0 };
  // cannon post outline, relative to the pivot
  private int[] postX = { 19, 19,  0, 10, 36, 36};
  private int[] postY = {126, 42, 10,  0, 39,126};

  /**
   * Bumper positions per level, passed directly to PingPongBall with radius 15.5; bumpersY has the
   * same shape, and row lengths vary from three to five.
   */
  private int[][] bumpersX = {
    {367, 262, 472},
    {402, 332, 262},
    {315, 280, 350},
    {367, 297, 437, 227, 507},
    {122, 262, 402, 402},
    {227, 192, 227},
    {332, 402, 472},
    {297, 297, 367, 472, 262},
    {122, 262, 402, 262, 402}
  };
  private int[][] bumpersY = {
    {91, 126, 126},
    {91, 161, 91},
    {160, 100, 100},
    {126, 196, 196, 266, 266},
    {21, 21, 21, 266},
    {91, 196, 301},
    {266, 196, 126},
    {56, 161, 231, 231, 266},
    {21, 21, 21, 231, 231}
  };
  /**
   * Outer wall that balls are tested against; it is width - 64 wide so that balls stay out of the
   * control strip.
   */
  private Rectangle table;
  private Color tableColor = new Color(0, 0, 51);

  private Point shoot;

  private PingPongCannon cannon;

  /**
   * Target time of the next frame; run adds 54 ms per frame and sleeps until then, so frame
   * spacing does not drift with the time each frame takes.
   */
  private long restartTime;

  private PingPongBall ppb;

/**
 * Creates the AWT components here so that the fields are non-null before init sizes, places and
 * wires them.
 */
public Goldfish() {
  ibtnAbout = new ImgButtonGF();
    aboutBox1 = new AboutBoxGF();
    chkSound = new Checkbox();
    btnReset = new Button();
    btnPrev = new Button();
    btnNext = new Button();
    lblSetup = new Label();
    getFish1 = new AboutBoxGF();
    lblLevel = new Label();
  }

/**
 * Aims and loads the cannon as the knob is dragged. Example: a drag to (40, 360) gives dx = 72 and
 * dy = 72, so the angle is -π/4 and the distance is about 101.8; minus 56 that is 45.8, capped at
 * 32, so the pull is 1.0. A drag to (80, 320) is only about 45 pixels from the pivot, so the pull
 * is 0.
 */
void Goldfish_MouseDragged(MouseEvent event)
{
  int x = event.getX();
  int y = event.getY();

  if(cannonEnabled && x > 0 && x < PIVOT_X && y > PIVOT_Y && y < PIVOT_Y + 112) {
    double dx = PIVOT_X - x;
    double dy = y - PIVOT_Y;
    // dx and dy are both positive inside the drag box, so the angle always falls between -π/2 and
    // 0; the next line limits it to no lower than -1.414.
    double ang = -Math.atan2(dy, dx);
    if (ang < -1.414) ang = -1.414;
    cannon.setAngle(ang);
    // Pull counts only the distance beyond 56 pixels from the pivot and is capped at 32, then
    // divided by 32 so the cannon gets a value from 0 to 1.
    double pull = Math.sqrt(dx * dx + dy * dy) - 56.0;
    if(pull < 0.0) pull = 0.0;
    else {
      if(pull > 32.0) pull = 32.0;
    }
    cannon.setPull(pull / 32);
    // Rebuilds the cannon's collision edges for the new angle and pull so that balls in flight
    // bounce off the cannon where it is drawn.
    cannon.setEdges(cannonEdges);
    // The first press or drag takes a ball from supply; later drags keep the same ball, and once
    // all five are fired the cannon moves empty.
    if(!ballInCannon && ballsAvail > 0) {
      ballInCannon = true;
      ballsAvail--;
      supplyChanged = true;
    }
  }
}

/**
 * Same aiming as the drag handler, so a single click inside the box both aims and loads a ball.
 */
void Goldfish_MousePressed(MouseEvent event) {
  int x = event.getX();
  int y = event.getY();

  if(cannonEnabled && x > 0 && x < PIVOT_X && y > PIVOT_Y && y < PIVOT_Y + 112) {
    double dx = PIVOT_X - x;
    double dy = y - PIVOT_Y;
    double ang = -Math.atan2(dy, dx);
    if(ang < -1.414) ang = -1.414;
    cannon.setAngle(ang);
    double pull = Math.sqrt(dx * dx + dy * dy) - 56.0;
    if(pull < 0.0) pull = 0.0;
    else {
      if(pull > 32.0) pull = 32.0;
    }
    if(!ballInCannon && ballsAvail > 0) {
      ballInCannon = true;
      ballsAvail--;
      supplyChanged = true;
    }
    cannon.setPull(pull / 32);
    cannon.setEdges(cannonEdges);
  }
}

/**
 * Fires only if the knob was pulled. The new ball starts 24 pixels along the barrel from the pivot
 * and is shot using the pull. If the pull is 0 on release, a loaded ball stays in the cannon for
 * the next try.
 */
void Goldfish_MouseReleased(MouseEvent event) {
  if(cannonEnabled && cannon.pull > 0.0) {
    if(ballInCannon) {
      double x = cannon.pivotX + cannon.cosang * 24.0;
      double y = cannon.pivotY + cannon.sinang * 24.0;
      balls.addElement(new PingPongBall(imgBall, x, y, 16.0, MAX_VEL, MIN_SHOOT,
        FRICTION, GRAVITY, 1, Color.white));
      ((PingPongBall)balls.lastElement()).shoot(cannon.pivotX, cannon.pivotY, cannon.pull);
    }
    // The pull returns to zero and the edges are rebuilt even when the cannon was empty, so the
    // cannon always springs back.
    cannon.setPull(0.0);
    cannon.setEdges(cannonEdges);
    if(ballInCannon) {
      ballInCannon = false;
      // Clearing ballsStill records that a ball is now in motion; updateBalls sets it again after
      // the next step.
      ballsStill = false;
      playSound(sndPop, false);
      }
  }
}

AboutBoxGF aboutBox1;

/**
 * Closing the instructions box re-enables the controls and, by clearing aboutShown, lets the run
 * loop resume physics.
 */
void aboutBox1_actionPerformed(ActionEvent event)
{
  controlsSetEnabled(true);
  aboutShown = false;
}

/**
 * Counts the bowls that hold at least one ball, testing each ball's center strictly inside the
 * bowl. The break stops a bowl from counting twice. Example: a bowl at (269, 203) accepts centers
 * with x from 270 to 324 and y from 204 to 258.
 */
private int bowlCount()
{
  int cnt = 0;
  int x;
  int y;
  int bowlLeft;
  int bowlRight;
  int bowlTop;
  int bowlBottom;
  PingPongBall ppb;

  for(int i = 0; i < bowlsX[level].length; i++) {
    bowlLeft = bowlsX[level][i];
    bowlTop  = bowlsY[level][i];
    bowlRight = bowlLeft + BOWL_WIDTH - 1;
    bowlBottom = bowlTop + BOWL_HEIGHT - 1;
    for(int j = 0; j < balls.size(); j++) {
      ppb = (PingPongBall)balls.elementAt(j);
      x = (int)ppb.centerX;
      y = (int)ppb.centerY;
      if(x > bowlLeft && x < bowlRight && y > bowlTop && y < bowlBottom) {
        cnt++;
        break;
      }
    }
  }
  return cnt;
}

void btnNext_ActionPerformed(ActionEvent event)
{
  // Wraps forward, so 8 goes to 0.
  level = (level + 1) % LEVELS;
  resetTable();
}

void btnPrev_ActionPerformed(ActionEvent event)
{
  // Adding LEVELS before the modulo keeps the result non-negative: 0 goes to (0 + 8) % 9 = 8.
  level = (level + LEVELS - 1) % LEVELS;
  resetTable();
}

void btnReset_ActionPerformed(ActionEvent event)
{
  resetTable();
}

/**
 * The first time sound is turned on, initSounds plays and stops each clip once. On Windows the
 * silent clip is then looped in the background. Turning sound off stops that loop on any platform,
 * and exceptions from a missing clip are ignored.
 */
void chkSound_ItemStateChanged(ItemEvent event)
{
  playSounds = chkSound.getState();
  if(playSounds) {
    if(firstSound) {
      firstSound = false;
      initSounds();
    }
    if(onWindows) {
      try {
        sndSilence.loop();
        bgPlaying = true;
      } catch(Exception e) {
        //do nothing
      }
    }
  } else {
    try {
       sndSilence.stop();
       bgPlaying = false;
     } catch(Exception e) {
       //do nothing
     }
  }
}

/**
 * Besides the AWT controls, this also gates the cannon, so the mouse cannot fire while a dialog
 * box is open.
 */
private void controlsSetEnabled(boolean state)
{
  chkSound.setEnabled(state);
  btnReset.setEnabled(state);
  btnPrev.setEnabled(state);
  btnNext.setEnabled(state);
  ibtnAbout.setEnabled(state);
  cannonEnabled = state;
}

AboutBoxGF getFish1;

/**
 * Closing the prize box re-enables play, but successShown stays true, so the box does not return
 * until resetTable clears it.
 */
void getFish1_actionPerformed(ActionEvent event)
{
  controlsSetEnabled(true);
}

// loads an image resource, accepting it only if the byte sum matches cksum
private Image getResourceImage(String path, int cksum)
{
  int chksum = 0, nextb;
  Image img = null;

  // A missing resource is only reported here; reading then goes on with a null stream.
  InputStream is = getClass().getResourceAsStream(path);
  if(is == null) {
    System.out.println("Resource not found: " + path);
  }
  ByteArrayOutputStream baos = new ByteArrayOutputStream();
  BufferedInputStream bis = new BufferedInputStream(is);
  try {
    while((nextb = bis.read()) >= 0) {
      baos.write(nextb);
      // read returns bytes as values 0 to 255, so the sum is of unsigned bytes and only the return
      // value -1 ends the loop.
      chksum += nextb;
    }
    bis.close();
    if(chksum != cksum)
      System.out.println("Wrong checksum in " + path + ": " + chksum);
    else
      img = getToolkit().createImage(baos.toByteArray());
  }
  catch(IOException e) {
    e.printStackTrace();
  }
  return img;
}

ImgButtonGF ibtnAbout;

/**
 * Pausing the controls and setting aboutShown stops the run loop from moving balls while the
 * instructions are shown.
 */
void ibtnAbout_actionPerformed(ActionEvent event)
{
  controlsSetEnabled(false);
  aboutBox1.setVisible(true);
  aboutShown = true;
}

/**
 * Loads and checks every image, and any missing image aborts init. It then waits for the images,
 * places the components at fixed positions, wires the listeners, and builds the table and cannon
 * from the final size. resetTable comes last because it needs the cannon, the label and the level.
 */
public void init()
{
  try {
    String os = System.getProperty("os.name");
    os = os.toUpperCase();
    // If reading the property throws, onWindows keeps its default of true.
    onWindows = (os.indexOf("WIN") >= 0);
    }
  catch(Exception e) {
    //do nothing
    }

  MediaTracker tracker = new MediaTracker(this);
  if((imgMPLogo = getResourceImage("mplg.gif", 92409)) != null)
    tracker.addImage(imgMPLogo, 0);
  if((imgAboutButton = getResourceImage("mpsm.gif", 52672)) != null)
    tracker.addImage(imgAboutButton, 0);
  if((imgPost = getResourceImage("cpost1.gif", 201152)) != null)
    tracker.addImage(imgPost, 0);
  if((imgBall = getResourceImage("ppball.gif", 101079)) != null)
    tracker.addImage(imgBall, 0);
  if((imgKnob = getResourceImage("redknob.gif", 40460)) != null)
    tracker.addImage(imgKnob, 0);
  if((imgBowl = getResourceImage("bowl3.gif", 139680)) != null)
    tracker.addImage(imgBowl, 0);
  if((imgBumper = getResourceImage("bump1.gif", 121329)) != null)
    tracker.addImage(imgBumper, 0);
  if((imgFish = getResourceImage("gfish.gif", 68057)) != null)
    tracker.addImage(imgFish, 0);

  if(imgAboutButton == null ||
     imgMPLogo == null ||
     imgPost == null ||
     imgBall == null ||
     imgKnob == null ||
     imgBowl == null ||
     imgBumper == null ||
     imgFish == null) {
    System.out.println("Invalid Image");
    throw new ExceptionInInitializerError();
  }

  try {
    // Waiting for every image lets the first paint draw complete images; an interruption just ends
    // the wait early.
    tracker.waitForAll();
  }
  catch (InterruptedException e) {
    // do nothing
  }

  loadSounds();

  setLayout(null);
  setBackground(Color.lightGray);
  setForeground(Color.black);
  setSize(600,400);
  ibtnAbout.setLayout(null);
  add(ibtnAbout);
  ibtnAbout.setBounds(555,353,26,36);
  aboutBox1.setLayout(null);
  add(aboutBox1);
  aboutBox1.setBackground(Color.lightGray);
  aboutBox1.setForeground(Color.black);
  aboutBox1.setFont(new Font("Dialog", Font.PLAIN, 12));
  aboutBox1.setBounds(128,46,344,207);
  aboutBox1.setVisible(false);
  chkSound.setLabel("Sound");
  add(chkSound);
  chkSound.setFont(new Font("SansSerif", Font.BOLD, 12));
  chkSound.setBounds(540,60,56,26);
  btnReset.setLabel("RESET");
  add(btnReset);
  btnReset.setFont(new Font("SansSerif", Font.BOLD, 14));
  btnReset.setBounds(540,18,56,27);
  btnPrev.setLabel("<");
  add(btnPrev);
  btnPrev.setFont(new Font("SansSerif", Font.BOLD, 12));
  btnPrev.setBounds(540,108,18,28);
  btnNext.setLabel(">");
  add(btnNext);
  btnNext.setFont(new Font("SansSerif", Font.BOLD, 12));
  btnNext.setBounds(578,108,18,28);
  lblSetup.setText("1");
  lblSetup.setAlignment(Label.CENTER);
  add(lblSetup);
  lblSetup.setBackground(Color.black);
  lblSetup.setForeground(Color.yellow);
  lblSetup.setFont(new Font("SansSerif", Font.BOLD, 24));
  lblSetup.setBounds(557,108,20,28);
  getFish1.setLayout(null);
  add(getFish1);

  getFish1.setBackground(Color.lightGray);
  getFish1.setForeground(Color.black);
  getFish1.setFont(new Font("SansSerif", Font.PLAIN, 12));
  getFish1.setBounds(128,60,344,207);
  getFish1.setVisible(false);
  lblLevel.setText("Level");
  lblLevel.setAlignment(Label.CENTER);
  add(lblLevel);
  lblLevel.setFont(new Font("SansSerif", Font.BOLD, 12));
  lblLevel.setBounds(540,93,56,14);
  aboutBox1.setImageX(4);
  aboutBox1.setImageY(8);
  aboutBox1.setImgAbout(imgMPLogo);
  aboutBox1.setAboutText("Instructions:\n\n" + 
"Your goal is to get at least two of your five Ping-Pong balls into the " +
"goldfish bowls.  If you succeed, you will win a pet goldfish " +
"program.  To shoot a ball, pull back on the cannon's red knob by dragging " +
"it with your mouse cursor (holding the button down).  A ball will automatically be loaded " +
"into the cannon (unless all five balls have been shot).  Drag the knob to change " +
"the cannon's angle and launch speed (pull back farther for more speed).  Release " +
"the mouse button to shoot.  There are nine different levels to try. \n\n" + 
"This program is Copyright © 2000 by Acmegames, all rights reserved.");
  aboutBox1.setWebText("Visit the Acmegames Website...");
  try {
     aboutBox1.setWebURL(this, new java.net.URL("http://www.acmegames.example"));
  } catch (java.net.MalformedURLException e) {
    System.out.println("can't visit Acmegames");
  }
  ibtnAbout.setButtonImage(imgAboutButton);
  getFish1.setImageX(4);
  getFish1.setImageY(8);
  getFish1.setImgAbout(imgFish);
  getFish1.txtAboutText.setFont(new Font("SansSerif", Font.BOLD, 16));
  getFish1.setAboutText("CONGRATULATIONS!  You won a goldfish!  To see your goldfish, " +
"press the button below.  If you wish to play again or try another (perhaps more " +
"difficult) level, press 'OK'.");
  getFish1.setWebText("Go see your goldfish...");
  try {
     getFish1.setWebURL(this, new java.net.URL("http://www.acmegames.example/wingf.htm"));
  } catch (java.net.MalformedURLException e) {
    System.out.println("can't get goldfish");
  }
  ibtnAbout.setButtonImage(imgAboutButton);

  this.addMouseListener(new SymMouse(this));
  this.addMouseMotionListener(new SymMouseMotion(this));
  SymAction lSymAction = new SymAction();
  ibtnAbout.addActionListener(lSymAction);
  aboutBox1.addActionListener(lSymAction);
  getFish1.addActionListener(lSymAction);
  SymItem lSymItem = new SymItem();
  chkSound.addItemListener(lSymItem);
  btnReset.addActionListener(lSymAction);
  btnPrev.addActionListener(lSymAction);
  btnNext.addActionListener(lSymAction);
  // Read after setSize so that the table and the back buffer match the fixed 600 by 400 layout.
  width = this.getSize().width;
  height = this.getSize().height;
  table = new Rectangle(0, 0, width - 64, height);
  // The cannon starts at 45 degrees upward with full pull, and its edges are given zero length at
  // the pivot until the first mouse action calls setEdges.
  cannon = new PingPongCannon(PIVOT_X, PIVOT_Y, 1.0, -Math.PI/4.0);
  cannonEdges = new PingPongEdge[6];
  for(int i = 0; i < cannonEdges.length; i++)
    cannonEdges[i] = new PingPongEdge(PIVOT_X, PIVOT_Y, PIVOT_X, PIVOT_Y, 0.0, 0.0);
  resetTable();
}

/**
 * Plays and at once stops each clip; playSound does nothing unless playSounds is already true,
 * which the sound checkbox handler sets before calling this.
 */
private synchronized void initSounds()
{
  playSound(sndPop, true);
  playSound(sndPong, true);
  playSound(sndSilence, true);
}

/**
 * Returns null on any failure; later calls through playSound and the checkbox handler catch the
 * exception a null clip would cause.
 */
private AudioClip loadSound(String name)
{
  AudioClip clip;

  try {
    clip = getAudioClip(getCodeBase(), name);
  } catch(Exception e) {
    clip = null;
  }
  return clip;
}

private void loadSounds()
{
  sndPop = loadSound("pop.au");
  sndPong = loadSound("pong.au");
  sndSilence = loadSound("s4000.au");
}

public void paint(Graphics g)
{
  paintObjects(g, true);
}

/**
 * Draws the table, bumpers, balls, cannon, post and bowls in that order, so bowls cover the balls
 * inside them. A full repaint copies the whole buffer; otherwise only the dirty rectangles and
 * cannonRect are copied and the old clip is put back. The supply panel is drawn straight to the
 * screen at (551, 152).
 */
private synchronized void paintObjects(Graphics g, boolean fullRepaint)
{
  Shape clip;
  PingPongBall ppb;
  Enumeration ee;
  int cnt = 0;
  
  if(offscr == null) {
    offscreenImage = createImage(width - 64, height);
    offscr = offscreenImage.getGraphics();
  }
  if(g_BallSupply == null) {
    imgBallSupply = createImage(34, 162);
    g_BallSupply = imgBallSupply.getGraphics();
  }

  offscr.setColor(tableColor);
  offscr.fillRect(0, 0, width - 64, height);

  ee = bumpers.elements();
  while(ee.hasMoreElements()) {
    ppb = (PingPongBall)ee.nextElement();
    ppb.draw(offscr);
    updateRect[cnt++] = ppb.rect;
  }

  ee = balls.elements();
  while(ee.hasMoreElements()) {
    ppb = (PingPongBall)ee.nextElement();
    // Both the previous and the current rectangle are copied, so the old ball image is erased
    // where the ball left.
    updateRect[cnt++] = ppb.lastRect;
    updateRect[cnt++] = ppb.rect;
    ppb.draw(offscr);
  }
  cannon.drawBack(offscr);
  if(ballInCannon)
    cannon.drawBall(imgBall, offscr, 16, 16);
  cannon.drawFront(offscr);
  cannon.drawKnob(imgKnob, offscr, 9, 9);
  offscr.drawImage(imgPost, PIVOT_X - 10, PIVOT_Y - 10, null);
  for(int i = 0; i < bowlsX[level].length; i++) {
    updateRect[cnt++] = new Rectangle(bowlsX[level][i], bowlsY[level][i],
      BOWL_WIDTH, BOWL_HEIGHT);
    offscr.drawImage(imgBowl, bowlsX[level][i], bowlsY[level][i], null);
    }

  if(!fullRepaint) {
    clip = g.getClip();
    for(int i = 0; i < cnt; i++) {
      g.setClip(updateRect[i]);
      g.drawImage(offscreenImage, 0, 0, null);
    }
    g.setClip(cannonRect);
    g.drawImage(offscreenImage, 0, 0, null);
    g.setClip(clip);
  } else {
    g.drawImage(offscreenImage, 0, 0, null);
  }
  if(supplyChanged) {
    g_BallSupply.setColor(Color.black);
    g_BallSupply.fillRect(0, 0, 34, 162);
    for(int i = 0; i < ballsAvail; i++)
      g_BallSupply.drawImage(imgBall, 1, 32 * (4 - i) + 1, null);
    g_BallSupply.setColor(Color.darkGray);
    g_BallSupply.drawLine(0, 0, 0, 161);
    g_BallSupply.drawLine(0, 0, 33, 0);
    g_BallSupply.setColor(Color.white);
    g_BallSupply.drawLine(1, 161, 33, 161);
    g_BallSupply.drawLine(33, 1, 33, 161);
    supplyChanged = false;
  }
  g.drawImage(imgBallSupply, 551, 152, null);
}

/**
 * Does nothing while sound is off; endSound stops the clip right after starting it, and any
 * exception, such as from a clip that failed to load, is ignored.
 */
private void playSound(AudioClip clip, boolean endSound)
{
  if(playSounds) {
    try {
      clip.play();
      if(endSound)
        clip.stop();
    } catch(Exception e) {
      //do nothing
    }
  }
}

/**
 * Restores five balls and rebuilds the collision world for the current level. Each bowl's 13-point
 * outline gives 12 edges plus two small bumpers of radius 1.5 at its rim, 11 and 47 pixels in from
 * the left. The post outline adds 5 edges around the pivot.
 */
public synchronized void resetTable()
{
  ballsAvail = 5;
  ballInCannon = false;
  supplyChanged = true;
  balls = new Vector(5);
  edges = new Vector(80);
  bumpers = new Vector(16);
  for(int i = 0; i < bowlsX[level].length; i++) {
    int bowlLeft = bowlsX[level][i];
    int bowlTop  = bowlsY[level][i];
    for(int j = 0; j < bowlX.length - 1; j++) {
      edges.addElement(new PingPongEdge(bowlX[j] + bowlLeft, bowlY[j] + bowlTop,
                                        bowlX[j + 1] + bowlLeft, bowlY[j + 1] + bowlTop, 0, 0));
    }
    bumpers.addElement(new PingPongBall(null, bowlLeft + 11, bowlTop, 1.5, 0.0, 0.0, 0.0, 0.0, BOWL_TYPE, Color.black));
    bumpers.addElement(new PingPongBall(null, bowlLeft + 47, bowlTop, 1.5, 0.0, 0.0, 0.0, 0.0, BOWL_TYPE, Color.black));
  }
  for(int i = 0; i < postX.length - 1; i++) {
    edges.addElement(new PingPongEdge(postX[i] + PIVOT_X, postY[i] + PIVOT_Y,
                                      postX[i + 1] + PIVOT_X, postY[i + 1] + PIVOT_Y, 0, 0));
  }
  for(int i = 0; i < bumpersX[level].length; i++) {
    int bumperX = bumpersX[level][i];
    int bumperY = bumpersY[level][i];
    bumpers.addElement(new PingPongBall(imgBumper, bumperX, bumperY, 15.5, 0.0, 0.0, 0.0, 0.0, BUMPER_TYPE, Color.red));
  }
  ballsStill   = true;
  lastStill    = true;
  success      = false;
  successShown = false;
  // Re-enabling the cannon here lets a reset during play keep the controls active.
  cannonEnabled = true;
  lblSetup.setText(String.valueOf(level + 1));
  // Restarts the frame schedule so that the run loop does not try to catch up on frames missed
  // during the reset.
  restartTime = System.currentTimeMillis();
  repaint();
  System.gc();
}

/**
 * Each frame, a newly reached success shows the prize box and disables the controls instead of
 * stepping the physics. Otherwise the balls move unless the instructions box is open. Then a
 * partial repaint runs, and the thread sleeps until the next 54 ms mark.
 */
public void run()
{
  restartTime = System.currentTimeMillis();
  while (running) {
    if(!successShown && success) {
      successShown = true;
      controlsSetEnabled(false);
      getFish1.setVisible(true);
    }
    else if(!aboutShown)
      updateBalls();
    // A fresh Graphics is taken each frame and disposed after use.
    Graphics g = getGraphics();
    paintObjects(g, false);
    g.dispose();
    try {
      restartTime += 54;
      // If the frame overran its slot, the sleep is zero and the next frame starts at once.
      Thread.sleep(Math.max(0, restartTime - System.currentTimeMillis()));
    }
    catch (InterruptedException e) {
      // do nothing
    }
  }
}

public void start()
{
  // The background loop is resumed only if it was playing before stop, sound is still on, and the
  // platform is Windows.
  if(bgPlaying && playSounds && onWindows)
    try {
      sndSilence.loop();
    } catch(Exception e) {
      //do nothing
    }
  // A new ticker starts only if none is alive. stop() just clears running, so the old thread ends
  // after its current frame, unless start() sets it again first and the old thread carries on.
  running = true;
  if((ticker == null) || (!ticker.isAlive())) {
    ticker = new Thread(this);
    // Low priority keeps the animation thread below the AWT event thread.
    ticker.setPriority(2);
    ticker.start();
    }
}

public void stop()
{
  if(bgPlaying)
    try {
      sndSilence.stop();
    } catch(Exception e) {
      //do nothing
    }
  running = false;
}

/**
 * Calls paint without clearing first, so the whole buffer is copied over the old frame with no
 * blank flash in between.
 */
public void update(Graphics g)
{
    paint(g);
}

/**
 * Advances one frame, one unit of time, event by event. Each pass finds the earliest hit: ball and
 * wall (1), ball and ball or bumper (2), or ball and edge (3). Everything then moves by that time,
 * the hit is resolved, and the time used is subtracted. Example: a hit at 0.3 leaves 0.7; if the
 * next pass finds no hit, everything moves 0.7 and the loop ends.
 */
private synchronized void updateBalls()
{
  double bestTime = 1.0;
  double timeLeft = 1.0;
  PingPongBall hitBall = null;
  Object hitObj = null;
  PingPongBall lastBall = null;
  PingPongBall ppb;
  double t;
  double t0 = 0.0;
  int collide = 0;
  int bounce = 0;
  int ccnt = balls.size();
  int ecnt = edges.size();
  int bcnt = bumpers.size();

  if(ccnt > 0)
    lastBall = (PingPongBall)balls.lastElement();

  for (;;) {
    bestTime = 1.0;
    collide = 0;
    for(Enumeration e0 = balls.elements(); e0.hasMoreElements();) {
      ppb = (PingPongBall)e0.nextElement();
      t = ppb.intercept(table);
      if(t < bestTime && t < timeLeft) {
        bestTime = t;
        hitBall = ppb;
        collide = 1;
      }
    }
    for(int i0 = 0; i0 < ccnt; i0++) {
      PingPongBall ppb0 = (PingPongBall)balls.elementAt(i0);
      for(int i1 = i0 + 1; i1 < ccnt; i1++) {
        PingPongBall ppb1 = (PingPongBall)balls.elementAt(i1);
        t = ppb0.intercept(ppb1);
        // Requiring t > 0 skips pairs touching right now, such as one just bounced apart, so the
        // same pair is not picked again with zero time passing.
        if(t < bestTime && t > 0.0 && t < timeLeft) {
          bestTime = t;
          hitBall = ppb0;
          hitObj = ppb1;
          collide = 2;
        }
      }
      for(int i1 = 0; i1 < bcnt; i1++) {
        PingPongBall ppb1 = (PingPongBall)bumpers.elementAt(i1);
        t = ppb0.intercept(ppb1);
        if(t < bestTime && t > 0.0 && t < timeLeft) {
          bestTime = t;
          hitBall = ppb0;
          hitObj = ppb1;
          collide = 2;
        }
      }
      for(int j = 0; j < ecnt; j++) {
        PingPongEdge ppe = (PingPongEdge)edges.elementAt(j);
        t = ppb0.intercept(ppe);
        if(t < bestTime && t > 0.0 && t < timeLeft) {
          bestTime = t;
          hitBall = ppb0;
          hitObj = ppe;
          collide = 3;
        }
      }
      // The cannon edges are tested separately because they live in an array that setEdges
      // rewrites, not in the edges vector that resetTable builds.
      for(int j = 0; j < cannonEdges.length; j++) {
        PingPongEdge ppe = cannonEdges[j];
        t = ppb0.intercept(ppe);
        if(t < bestTime && t > 0.0 && t < timeLeft) {
          bestTime = t;
          hitBall = ppb0;
          hitObj = ppe;
          collide = 3;
        }
      }
     }

    // Every object moves to the moment of the hit, or to the end of the frame if that comes first,
    // before the bounce is resolved.
    t0 = Math.min(bestTime, timeLeft);
    for(Enumeration e0 = balls.elements(); e0.hasMoreElements();)
      ((PingPongBall)e0.nextElement()).move(t0);
    for(Enumeration e0 = edges.elements(); e0.hasMoreElements();)
      ((PingPongEdge)e0.nextElement()).move(t0);
    for(Enumeration e0 = bumpers.elements(); e0.hasMoreElements();)
      ((PingPongBall)e0.nextElement()).move(t0);
    switch(collide) {
      case 1:
        if(hitBall != null) {
          hitBall.bounce(bestTime);
          // Only the most recently fired ball, moving more than 2, triggers the pong sound, so the
          // older balls at rest do not make noise.
          if(hitBall == lastBall && lastBall.moveAmount > 2) bounce = 1;
        }
        break;
      case 2:
        if(hitBall != null && hitObj != null) {
          hitBall.bounce((PingPongBall)hitObj);
          if((hitBall == lastBall || hitObj == lastBall) && lastBall.moveAmount > 2) bounce = 1;
        }
        break;
      case 3:
        if(hitBall != null && hitObj != null) {
          hitBall.bounce((PingPongEdge)hitObj);
          if(hitBall == lastBall && lastBall.moveAmount > 2) bounce = 1;
        }
        break;
      default: //no collision
        // With no hit, all remaining time was used, so timeLeft becomes 0 and the loop ends.
        t0 = timeLeft;
    }
    timeLeft -= t0;
    bestTime = timeLeft;
    // The negated test also ends the loop if timeLeft is ever NaN.
    if(!(timeLeft > 0.0)) break;
    }

  if(bounce != 0) //don't play sound till end of moves
    playSound(sndPong, false);
  ballsStill = true;
  for(Enumeration el = balls.elements(); el.hasMoreElements();) {
    ppb = (PingPongBall)el.nextElement();
    // Gravity and acceleration are applied once per frame, after all collisions have been
    // resolved.
    ppb.gravity();
    ppb.accel();
    if(Math.abs(ppb.velX) + Math.abs(ppb.velY) > 2.0)
       ballsStill = false;
  }
  lastStill = ballsStill;
  // success is never cleared here; only resetTable sets it back, so balls leaving a bowl later do
  // not undo a win.
  if(bowlCount() >= REQUIRED)
    success = true;
}

/**
 * Passes checkbox changes to the sound handler, but only for the sound checkbox.
 */
class SymItem implements java.awt.event.ItemListener
{
	public void itemStateChanged(java.awt.event.ItemEvent event)
	{
		Object object = event.getSource();
		if (object == chkSound)
			chkSound_ItemStateChanged(event);
	}
}

/**
 * One listener shared by all buttons and both dialog boxes, dispatching on which component raised
 * the event.
 */
class SymAction implements java.awt.event.ActionListener
{
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		Object object = event.getSource();
		if (object == ibtnAbout)
			ibtnAbout_actionPerformed(event);
		else if (object == aboutBox1)
			aboutBox1_actionPerformed(event);
		else if (object == getFish1)
			getFish1_actionPerformed(event);
		else if (object == btnReset)
			btnReset_ActionPerformed(event);
		else if (object == btnPrev)
			btnPrev_ActionPerformed(event);
		else if (object == btnNext)
			btnNext_ActionPerformed(event);
	}
}

Checkbox chkSound;
Button btnReset;
Button btnPrev;
Button btnNext;
Label lblSetup;
Label lblLevel;
}
