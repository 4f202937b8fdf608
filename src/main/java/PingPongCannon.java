import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;

/**
 * The cannon is modelled in local coordinates with the pivot at the origin and the barrel along
 * +x. Every shape is rotated by angle, scaled and moved onto the pivot when drawn. Drawing is
 * split into back, ball and front layers so a ball can be painted between them.
 */
class PingPongCannon {
    public int pivotX, pivotY;
    public double angle;
    /**
     * These are the cos and sin of angle with scale already multiplied in. setAngle and setScale
     * recompute both, so assigning angle or scale directly leaves them stale.
     */
    public double cosang, sinang;
    public double scale = 1;
    /**
     * setPull keeps this in 0..1. A value of 1 slides the shaft, plunger, ball and knob 32 local
     * units back.
     */
    public double pull;
    
    // Outline of the basic cannon (without pieces)
    //----------------------------------------------------------------------------
    private double [] rearReflX =	// Reflection rim around shaft opening
    	{ -45, +40, +40, -45, };
    private double [] rearReflY =
    	{  +8,  +8, +10, +10, };
    
    private double [] tubeX =		// Outside of the tube
    	{ -45, +40, +40, -45, };
    private double [] tubeY =
    	{ -17, -17, +17, +17, };
    private double [] tubeSide1X =	// Side walls reflecting towards the camera
	{ -45, +40, +40, -45, };
    private double [] tubeSide1Y =
	{ -18, -18, -16, -16, };
    private double [] tubeSide2X =
	{ -45, +40, +40, -45, };
    private double [] tubeSide2Y =
	{ +16, +16, +18, +18, };
    private double [] tubeReflX =	// Reflection inside of the tube
    	{ -45, +40, +40, -45, };
    private double [] tubeReflY =
    	{ -10, -10,  -8,  -8, };
    
    // The graphic pieces which should be drawn separately
    //----------------------------------------------------------------------------
    private double [] shaftX =		// The shaft itself
    	{ -52,  +4,  +4, -52, };
    private double [] shaftY =
    	{  -4,  -4,  +4,  +4, };
    private double [] shaftReflX =
        { -51,  +4,  +4, -51, };
    private double [] shaftReflY =
        {  -2,  -2,   0,   0, };
    
    private double [] plungerX =	// Plunger pieces are below the tube
    	{   0,  +8,  +8,   0, };
    private double [] plungerY =
    	{ -17, -17, +17, +17, };
    private double [] plungerReflX =
    	{   0,  +8,  +8,   0, };
    private double [] plungerReflY =
    	{ -10, -10,  -4,  -4, };
    private double [] plungerShadX =
    	{   0,  +8,  +8,   0, };
    private double [] plungerShadY =
    	{  +5,  +5, +15, +15, };
    private double [] baseX =
    	{ -44, -40, -40, -44, };
    private double [] baseY =
    	{ -17, -17, +17, +17, };
    private double [] baseReflX =
    	{ -44, -40, -40, -44, };
    private double [] baseReflY =
    	{ -10, -10,  -4,  -4, };
    private double [] baseShadX =
    	{ -44, -40, -40, -44, };
    private double [] baseShadY =
    	{  +5,  +5, +15, +15, };
    private double [] springX =
    	{  +2,  +4,  +3,   0, };
    private double [] springY =
    	{  -6,  -6,  +6,  +6, };
    /**
     * The highlight follows the slant of the spring block's left edge, x = 2 - (y+6)/6. So y=-4
     * gives 1.6667 and y=-2 gives 1.3333, and the right side lies 2 units further on.
     */
    private double [] springReflX =
    	{  +1.6667,  +3.6667,  +3.3333,  +1.3333, };
    private double [] springReflY =
    	{  -4,  -4,  -2,  -2, };
    
    // These are the line segments that can collide with the ball
    //----------------------------------------------------------------------------
    private double [] edgeX =
    	{ -45, +40, +40, -45, -64, -64, -45, };
    private double [] edgeY =
    	{ -18, -18, +18, +18,  +8,  -8, -18, };
    
    //****************************************************************************
    //** Constructors
    //****************************************************************************
    
    PingPongCannon(int x, int y) {
	pivotX = x;
	pivotY = y;
	scale = 1;
	setAngle(0);
    }
    
    PingPongCannon(int x, int y, double size, double ang) {
	pivotX = x;
	pivotY = y;
	scale = size;
	setAngle(ang);
    }
    
    //****************************************************************************
    //** Drawing routines
    //****************************************************************************
    
    /** Draw the part of the cannon which will appear behind a ball */
    public void drawBack(Graphics g) {
	double offset = -32 * pull;		// The shaft moves when pulled
	
	// Draw the reflection rim on the back of the tube
	g.setColor(Color.darkGray);
	g.fillPolygon(transformPoly(rearReflX, rearReflY, rearReflX.length));
	
	// The shaft itself
	g.setColor(Color.gray);
	g.fillPolygon(transformPoly(shaftX, shaftY, shaftX.length, offset));
	
	// The reflection on the shaft
	g.setColor(Color.lightGray);
	g.fillPolygon(transformPoly(shaftReflX, shaftReflY, shaftReflX.length, offset));
    }
    
    /** Draw the ball inside the cannon */
    public void drawBall(Image imgBall, Graphics g, int w, int h) {
	// At rest the ball sits 24 units ahead of the pivot, and fully pulled it sits at -8.
	double offset = 24 + (-32 * pull);	// The ball moves back with the pulled shaft
        // Only the image position is rotated, not the image itself. w and h are subtracted, so
        // passing half the image size centers it on that point.
        g.drawImage(imgBall, pivotX-w + (int)(cosang * offset),
		 	     pivotY-h + (int)(sinang * offset), null);
    }

    /** Draw the part of the cannon which goes in front of a ball */
    public void drawFront(Graphics g) {
	// First draw the spring that returns the plunger outside
	double offsetS = -40;
	// The six blocks spread from -40 up to the plunger face at -32*pull. At pull 0 they are 6.667
	// apart over -40..0, and at pull 1 only 1.333 apart over -40..-32.
	double springLength = (40 - pull*32) / 6;
	for (int i=0; i<6; i++) {
	    // Draw individual spring blocks
	    g.setColor(Color.darkGray);
	    g.fillPolygon(transformPoly(springX, springY, springX.length, offsetS));
	    g.setColor(Color.lightGray);
	    g.fillPolygon(transformPoly(springReflX, springReflY, springReflX.length, offsetS));
	    offsetS += springLength;
	}
	
	// Now draw the push plunger that surrounds the ball in the open position
	double offset = -32 * pull;		// The shaft moves when pulled
	
	// The plunger itself should be drawn with three separate colors to look rounded
	g.setColor(new Color(178,153,0));
	g.fillPolygon(transformPoly(plungerX, plungerY, plungerX.length, offset));
	g.setColor(Color.yellow);
	g.fillPolygon(transformPoly(plungerReflX, plungerReflY, plungerReflX.length, offset));
	g.setColor(new Color(127,102,0));
	g.fillPolygon(transformPoly(plungerShadX, plungerShadY, plungerShadX.length, offset));
	
	// The base of the plunger stays in place
	g.setColor(new Color(178,153,0));
	g.fillPolygon(transformPoly(baseX, baseY, baseX.length));
	g.setColor(Color.yellow);
	g.fillPolygon(transformPoly(baseReflX, baseReflY, baseReflX.length));
	g.setColor(new Color(127,102,0));
	g.fillPolygon(transformPoly(baseShadX, baseShadY, baseShadX.length));
	
	// Draw the cannon tube in front of everything else
	// The outer frame of the tube
	g.setColor(Color.darkGray);
	// Only the outline is drawn, so the plunger and shaft stay visible through the tube.
	g.drawPolygon(transformPoly(tubeX, tubeY, tubeX.length));
	
	// Draw the side walls of the cannon tube
	g.setColor(Color.darkGray);
	g.fillPolygon(transformPoly(tubeSide1X, tubeSide1Y, tubeSide1X.length));
	g.fillPolygon(transformPoly(tubeSide2X, tubeSide2Y, tubeSide2X.length));
	
	// The reflection inside the tube
	g.setColor(Color.white);
	g.fillPolygon(transformPoly(tubeReflX, tubeReflY, tubeReflX.length));
    }
    
    /** Draw a graphic of a knob sticking out of the back of the shaft */
    public void drawKnob(Image imgKnob, Graphics g, int w, int h) {
	// The knob runs from -56 at rest to -88 when fully pulled.
	double offset = -56 + (-32 * pull);	// The knob moves as the shaft pulls back
        g.drawImage(imgKnob, pivotX-w + (int)(cosang * offset),
		 	     pivotY-h + (int)(sinang * offset), null);
    }
    
    /** Change the angle that the cannon is aimed, in radians */
    public void setAngle(double angle) {
	this.angle = angle;
	// Because AWT's y axis points down, positive angles turn clockwise on screen.
	cosang = scale * Math.cos(this.angle);
	sinang = scale * Math.sin(this.angle);
    }

    /** Update the edge locations to match the current graphics rendering */
    public void setEdges(PingPongEdge[] edge) {
	double offset = -32 * pull;		// The shaft moves when pulled
	double ox=0, oy=0;			// Offset which is added to some edges
	
	// edge must hold at least six entries. Only segments 3 to 5 follow the shaft. ox shifts the
	// first vertex and oy the second, both along the barrel axis, so the back face slides while
	// the two slants stretch. At pull 1 the back face moves from x=-64 to x=-96.
	for (int i=0; i<6; i++) {
	    switch (i) {
		case 3:
		    ox = 0;
		    oy = offset;
		    break;
		case 4:
		    ox = offset;
		    oy = offset;
		    break;
		case 5:
		    ox = offset;
		    oy = 0;
		    break;
		default:
		    ox = 0;
		    oy = 0;
		    break;
	    }
	    int x1 = pivotX + (int)(cosang * (edgeX[i]+ox) - sinang * edgeY[i]);
	    int y1 = pivotY + (int)(sinang * (edgeX[i]+ox) + cosang * edgeY[i]);
	    int x2 = pivotX + (int)(cosang * (edgeX[i+1]+oy) - sinang * edgeY[i+1]);
	    int y2 = pivotY + (int)(sinang * (edgeX[i+1]+oy) + cosang * edgeY[i+1]);
	    edge[i].setLocation(x1, y1, x2, y2);
	}
    }
    
    /** Set how far the shaft is pulled back (0-1) */
    public void setPull(double pull) {
	// Out-of-range values are clamped rather than rejected.
	if (pull < 0) {
	    this.pull = 0;
	} else if (pull > 1) {
	    this.pull = 1;
	} else {
	    this.pull = pull;
	}
    }

    /** Change the (scale) size of the cannon, centered on its pivot point */
    public void setScale(double size) {
	scale = size;
	cosang = scale * Math.cos(angle);
	sinang = scale * Math.sin(angle);
    }
    
    //****************************************************************************
    //** Private routines
    //****************************************************************************
    
    /** Transform the given point from an origin at the cannon's pivot point **/
    /** to an origin at it's location on the screen given angle and scale **/
    private Point transformPoint(Point p) {
	// This rotates, scales, then translates. With angle PI/2 and scale 1, local (40,0) lands at
	// (pivotX, pivotY+40). The int cast truncates toward zero.
	int x = pivotX + (int)( cosang * p.x - sinang * p.y);
	int y = pivotY + (int)( sinang * p.x + cosang * p.y);
	return new Point(x,y);
    }
    
    /** Transform the origin of the polygon coordinates onto the cannon's **/
    /** rotation point and apply angle & scale */
    private Polygon transformPoly(Polygon poly) {
	Polygon p = new Polygon();
	for (int i=0; i < poly.npoints; i++) {
	    int x = pivotX + (int)( cosang * poly.xpoints[i] - sinang * poly.ypoints[i]);
	    int y = pivotY + (int)( sinang * poly.xpoints[i] + cosang * poly.ypoints[i]);
	    p.addPoint(x, y);
	}
	return p;
    }
    
    /** Transform the origin of the given polygon coordinates onto the **/
    /** cannon's rotation point and apply angle & scale */
    private Polygon transformPoly(double [] x, double [] y, int xlen) {
	Polygon p = new Polygon();
	for (int i=0; i < xlen; i++) {
	    p.addPoint(pivotX + (int)(cosang * x[i] - sinang * y[i]),
		       pivotY + (int)(sinang * x[i] + cosang * y[i]));
	}
	return p;
    }
    
    /** Transform the origin of the given polygon coordinates onto the **/
    /** cannon's rotation point and apply angle & scale */
    private Polygon transformPoly(double [] x, double [] y, int xlen, double xoff) {
	Polygon p = new Polygon();
	for (int i=0; i < xlen; i++) {
	    p.addPoint(pivotX + (int)(cosang * (x[i]+xoff) - sinang * y[i]),
		       pivotY + (int)(sinang * (x[i]+xoff) + cosang * y[i]));
	}
	return p;
    }
}
