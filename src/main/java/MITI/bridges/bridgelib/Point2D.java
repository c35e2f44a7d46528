package MITI.bridges.bridgelib;

import java.util.ArrayList;

/**
 * A point of a diagram, in integer coordinates. The line points of a shape or a relationship projection are kept
 * as text, one "(x,y)" group per point: "(10,20)(30,40)".
 */
public class Point2D
{
	private int x;
	private int y;

	public Point2D( int x, int y )
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public void setX( int x )
	{
		this.x = x;
	}

	public void setY( int y )
	{
		this.y = y;
	}

	/**
	 * Reads the points of a line-points text. Each "(x,y)" group that holds a comma is a point (as
	 * MIRGraphicsLib.getLinePointCount counts them); spaces are allowed and a decimal coordinate is rounded.
	 * A group whose coordinates are not numbers is skipped.
	 * 
	 * @param linePoints the text, may be null or empty
	 * @return the points, in order; empty if there is none
	 */
	public static ArrayList<Point2D> decodeLinePoints( String linePoints )
	{
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		if( linePoints == null )
			return points;

		int open = linePoints.indexOf( '(' );
		int close = linePoints.indexOf( ')', open + 1 );
		while( open != -1 && close != -1 )
		{
			String group = linePoints.substring( open + 1, close );
			int comma = group.indexOf( ',' );
			if( comma >= 0 )
			{
				try
				{
					points.add( new Point2D( parseCoordinate( group.substring( 0, comma ) ),
											 parseCoordinate( group.substring( comma + 1 ) ) ) );
				}
				catch( NumberFormatException e )
				{
					// not a point
				}
			}
			open = linePoints.indexOf( '(', close + 1 );
			close = ( open == -1 ) ? -1 : linePoints.indexOf( ')', open + 1 );
		}
		return points;
	}

	/**
	 * Writes points as line-points text, "(x,y)" for each point.
	 * 
	 * @param points the points, may be null
	 * @return the text; empty if there is no point
	 */
	public static String encodeLinePoints( ArrayList<Point2D> points )
	{
		StringBuilder text = new StringBuilder();
		if( points != null )
			for( Point2D point : points )
				if( point != null )
					text.append( point );
		return text.toString();
	}

	private static int parseCoordinate( String text )
	{
		String value = text.trim();
		try
		{
			return Integer.parseInt( value );
		}
		catch( NumberFormatException e )
		{
			return (int)Math.round( Double.parseDouble( value ) );
		}
	}

	/**
	 * @return the point as "(x,y)"
	 */
	@Override
	public String toString()
	{
		return "(" + x + "," + y + ")";
	}
}
