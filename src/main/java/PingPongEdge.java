import java.awt.Color;
import java.awt.Graphics;

/**
 * A straight collision segment whose two vertices share one velocity, with values precomputed for
 * rotating the segment onto the y axis.
 */
class PingPongEdge {
    // Position of the line segment's vertices
    public double x1, x2, y1, y2;
    
    // Offset of the second vertex from the first (x3, y3) and the length of
    // that offset along the rotated y-axis (y4)
    public double x3, y3, y4;
    
    // Velocities of the line segment's vertices
    public double vx, vy;
    
    // Velocities as they would appear to a collision in the y-axis.
    // This is velocity of intersections which appear to move in the y-axis 
    public double velX, velY;
    
    // Angle of the line segment rotating to the y-axis, with its cos and sin
    public double theta, cost=1, sint;
    
    
    //****************************************************************************/
    //** Constructors
    //****************************************************************************/
    
    PingPongEdge(int px1, int py1, int px2, int py2, double vx1, double vy1) {
	// setVelocity reads cost and sint set by setLocation, so this order is required.
	setLocation(px1, py1, px2, py2);
	setVelocity(vx1, vy1);
    }
    
    //****************************************************************************/
    //** Drawing routines
    //****************************************************************************/
    
    /** Graphically show the edge location */
    public void draw(Graphics g) {
        g.setColor(Color.blue);
        g.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
    }
    
    
    //****************************************************************************/
    //** General functions
    //****************************************************************************/
    
    /** Adjust the location based on the amount of time passed */
    public void move(double fraction) {
        // Both vertices move by the same amount, so x3, y3, theta and y4 stay valid.
        if (moving()) {
            double xAve = vx * fraction;
            double yAve = vy * fraction;
            x1 += xAve;
            y1 += yAve;
            x2 += xAve;
            y2 += yAve;
        }
    }
    
    /** Are these line's vertices in motion? */
    public boolean moving() {
      if (vx == 0 && vy == 0) {
          return false;
      } else {
          return true;
      }
    }
    
    /** Set the edge's location and precompute some values */
    public void setLocation(int px1, int py1, int px2, int py2) {
	// Set up the location of the line's endpoints
	x1 = px1;
	y1 = py1;
	x2 = px2;
	y2 = py2;
	
	// Compute the line's offsets from this location
	x3 = px2 - px1;
	y3 = py2 - py1;
	
	// Compute some trig values used in rotating the line to the y-axis
	theta = 0.5*Math.PI - Math.atan2(y3,x3) ;
	cost = Math.cos(theta);
	sint = Math.sin(theta);
	y4 = sint*x3 + cost*y3;
    }
    
    /** Set the vertex velocities and precompute values */
    public void setVelocity(double newX, double newY) {
        // Set up the velocities of the line's vertices
        vx = newX;
        vy = newY;
        
        // Calculate the line velocities parallel and perpendicular to the line
        velX = (cost*vx) - (sint*vy);
        velY = (sint*vx) + (cost*vy);
    }
}
