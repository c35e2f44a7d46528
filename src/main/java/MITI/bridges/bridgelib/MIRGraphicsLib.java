/*
 * Static helpers that bridges call to turn a class diagram's presentation elements into a drawable
 * form. One group edits a diagram in place: it shifts coordinates and line points so nothing is
 * negative, reassigns shape types from the subject objects, prunes relationships and presentation
 * elements whose ends are not on the diagram, and adds projections for model elements that lack
 * one. Another group only computes values: text sizes from AWT font metrics scaled to a target
 * DPI, PK/FK/AK key labels for attributes, colour channels from packed ints, majority display
 * options and a common notation. The methods share no state apart from a flag that lets the
 * missing-font warning be logged once.
 */
package MITI.bridges.bridgelib;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGeneralization;
import MITI.sdk.MIRGeneralizationRole;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRProjection;
import MITI.sdk.MIRRelationshipProjection;
import MITI.sdk.MIRSQLViewAssociation;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRShape;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class can be used by any bridge for converting presentation
 * elements to a graphical representation
 *
 */
public class MIRGraphicsLib
{
	
	/** default java DPI */
    public static final int JAVA_DPI = 72;
    
    /** default flash canvas DPI */
    public static final int FLASH_DPI = 72;
    
    /** default MIR DPI */
    public static final int MIR_DPI = 96;

	/**
	 * Suffixes that may be appended to diagram names to tell logical and physical copies apart;
	 * getDiagramName strips them again.
	 */
	private static final String DIAGRAM_NAME_SUFFIX_LOGICAL = " Logical";	//$NON-NLS-1$
	private static final String DIAGRAM_NAME_SUFFIX_PHYSICAL = " Physical";		//$NON-NLS-1$

	/**
	 * Get the name of the diagram.
	 * Strip the information appended for logical/physical differentation
	 * @param diagram the class diagram
	 * @return the string
	 */
	public static String getDiagramName(MIRClassDiagram diagram)
	{
		// The suffix is only stripped when it matches the diagram's design level: level 1 drops "
		// Logical" and level 2 drops " Physical", so "Orders Logical" at level 1 becomes "Orders".
		// At any other level, or with the other suffix, the name is returned unchanged.
		String diagramName = diagram.getName();

		if (diagram.getDesignLevel() == 1 &&
			diagramName.endsWith(DIAGRAM_NAME_SUFFIX_LOGICAL)) {

			diagramName = diagramName.substring(0, diagramName.length() -
				DIAGRAM_NAME_SUFFIX_LOGICAL.length());

		} else if (diagram.getDesignLevel() == 2 &&
			diagramName.endsWith(DIAGRAM_NAME_SUFFIX_PHYSICAL)) {

			diagramName = diagramName.substring(0, diagramName.length() -
				DIAGRAM_NAME_SUFFIX_PHYSICAL.length());

		}

		return(diagramName);
	}

	/**
	 * Determines the number of points used in a polyline
	 * @param shape
	 * @return an <tt>int</tt> indicating the number of points
	 */
	public static int getLinePointCount(MIRShape shape)
	{
		String linePoints;

		int i, j;
		int pointCount = 0;

		// A null shape or an empty line-point string counts as zero points.
		if (shape == null || shape.getLinePoints().isEmpty()) {
			return 0;
		}

		linePoints = shape.getLinePoints();

		// Each loop pass takes the text from the first '(' through the first ')' in the remaining
		// string and counts it only if it holds a comma. For example, "(10,20)(30,40)()" counts 2,
		// because the empty pair has no comma.
		i = linePoints.indexOf('(');
		j = linePoints.indexOf(')');
		while (i != -1 && j != -1) {
			String sub = linePoints.substring(i, j+1);
			if (sub.indexOf(',') >= 0) {
				pointCount++;
			}
			// Dropping everything up to and including the ')' makes the next pass find the
			// following pair.
			linePoints =	linePoints.substring(j+1, linePoints.length());
			i = linePoints.indexOf('(');
			j = linePoints.indexOf(')');
		}

		return pointCount;
	}

    /**
     * Moves all presentation elements and line points so that the top left
     * of the diagram is at 0,0, and optionally reassigns shape types.
     *
     * @param diagram is the diagram to process
     * @param flipY whether Y coordinates are negated
     * @param allowShapeOverride whether shape types are reassigned from the subject model object
     */
    public static void processPresentationElements
    (
    	MIRClassDiagram diagram,
        boolean flipY,
        boolean allowShapeOverride
    )
    {
        // Both minima start at 0, so only negative extents move the diagram; the shift then pushes
        // everything right and down by that amount. For example, x = -50 and width 20 give
        // leftMostPos = -70, and the shape's x becomes -50 + 70 = 20.
        int leftMostPos = 0;
        int topMostPos  = 0;

        //working from 0,0 get min values of X, Y
        for (MIRPresentationElement pe : diagram.getPresentationElements ())
        {
            int x = pe.getX();
            int y = pe.getY();
            int w = pe.getWidth();
            int h = pe.getHeight();

            //flip the Y initially for correct shape placement
            if (flipY) {
            	// The flip is applied to a local copy here; the stored Y is only negated in the
            	// second pass, so both passes must use the same flipY value.
            	y *= -1;
            }

            //find min values, avoiding "zero" elements of the model being treated as the top left corner
            if (x != 0 && y != 0) {
            	// The box's reach is measured as x minus width and y minus height. Elements with a
            	// zero X or a zero Y are left out of the minimum search.
            	if (x-w < leftMostPos) leftMostPos = x-w;
            	if (y-h < topMostPos) topMostPos = y-h;
            }

            ArrayList<Point2D> points = null;
            
            //do the line points first
            if (pe.getElementType() == 63)
            {
                // Line points are decoded for element type 63 (relationship projections) and type
                // 151 (shapes). Every point, flipped like the shapes, can lower the minima, so a
                // line that bends beyond every shape still ends up at non-negative coordinates.
                points = Point2D.decodeLinePoints
                (
                    ((MIRRelationshipProjection)pe).getLinePoints ()
                );
            }
            else if (pe.getElementType() == 151)
            {
                points = Point2D.decodeLinePoints
                (
                    ((MIRShape)pe).getLinePoints ()
                );
            }
            
            if (null != points) {
            	for (Point2D p : points) {
            		int xPoint = p.getX();
            		int yPoint = p.getY();
            		
            		//flip the Y initially for correct shape placement
            		if (flipY) {
                    	yPoint *= -1;
                    }
            		
            		if (xPoint < leftMostPos) {
            			leftMostPos = xPoint;
            		}
            		
            		if (yPoint < topMostPos) {
            			topMostPos = yPoint;
            		}
            	}
            }
        }

        //now rework all the positions
        for (MIRPresentationElement pe : diagram.getPresentationElements ())
        {
        	// The second pass applies the shift that was found once the minima over the whole
        	// diagram were known. Elements at exactly 0,0 are not moved. An element with only one
        	// zero coordinate is still moved, even though the first pass ignored it for the
        	// minima.
        	int x = pe.getX ();
            int y = pe.getY ();

            //flip the Y initially for correct shape placement
            if (flipY) {
            	y *= -1;
            }

            if (x != 0 || y != 0)
            {
                pe.setX(x-leftMostPos);
                pe.setY(y-topMostPos);
            }
            
            ArrayList<Point2D> points = null;
            
            if (pe.getElementType() == 63)
            {
                points = Point2D.decodeLinePoints
                (
                    ((MIRRelationshipProjection)pe).getLinePoints ()
                );
            }
            else if (pe.getElementType() == 151)
            {
                points = Point2D.decodeLinePoints
                (
                    ((MIRShape)pe).getLinePoints ()
                );
            }
            
            if (null != points) {
            	for (Point2D p : points) {
            		int xPoint = p.getX();
            		int yPoint = p.getY();
            		
            		//flip the Y initially for correct shape placement
            		if (flipY) {
                    	yPoint *= -1;
                    }
            		
            		// Points are shifted in the decoded list and then encoded back into the
            		// element below; without that write-back the change would be lost.
            		p.setX(xPoint-leftMostPos);
            		p.setY(yPoint-topMostPos);
            	}
            	
            	// Store back the points
                if (pe.getElementType() == 63) {
                	((MIRRelationshipProjection)pe).setLinePoints (Point2D.encodeLinePoints(points));
                }
                else if (pe.getElementType() == 151) {
                	((MIRShape)pe).setLinePoints (Point2D.encodeLinePoints(points));
                }
            }
            
            //assign the shape type from the subject model object type
            MIRModelObject obj = pe.getSubjectModelObject ();
            // When shape override is on, subject element type 13 gets shape 1 if isDependentEntity
            // finds it dependent and shape 0 otherwise. Type 25 always gets shape 1. Types 17, 18,
            // 27 and 155 are forced to shape 4 unless they already use 4 or 5, so an existing 5 is
            // kept. Any other subject type keeps its shape.
            if (allowShapeOverride && obj != null)
            {
                switch (obj.getElementType())
                {
                    case 13:
                    {
                        if (MIRGraphicsLib.isDependentEntity ((MIRClass)obj))
                        {
                            pe.setShapeType ((byte) 1);
                        }
                        else
                        {
                            pe.setShapeType ((byte) 0);
                        }
                    }
                    break;
                    case 25:
                    {
                    	pe.setShapeType ((byte) 1);
                    }
                    break;
                    case 17:
                    case 18:
                    case 27:
                    case 155:
                    {
                        if (pe.getShapeType () != 4 &&
                        	pe.getShapeType () != 5) {
                        	
                            pe.setShapeType ((byte) 4);
                        }
                    }
                    break;
                }
            }
        }
    }

     /**
      * isDependentEntity
      * @param entity the entity to perform the check on
      * @return boolean
      */
     private static boolean isDependentEntity (MIRClass entity)
     {
        // The method returns true on the first match in either loop: a generalization role that is
        // the subtype side, or a non-source role of an aggregation association. A class with
        // neither is independent.
        MIRAssociation assoc;

        //a dependant class is indentified as where a class
        //has a GeneralizationRole as a SubType
        for(MIRGeneralizationRole genRole : entity.getGeneralizationRoles ())
        {
            if(genRole.getSubtypeOfGeneralization () != null) {
                return true;
            }
        }

        //a dependant class is identified as a class where
        //an aggrigation is the parent and the child is the class i.e the source flag is false
        for(MIRAssociationRole assocRole : entity.getAssociationRoles ())
        {
            assoc = assocRole.getAssociation ();

            // Roles without an association are skipped instead of failing.
            if (assoc != null && assoc.getAggregation () == true &&
                assocRole.getSource () == false) {

                return true;
            }
        }

        return false;
    }

    /**
     * Measures the text in the element's font, with its bold, italic, underline and strike
     * settings, scaled to destinationDpi. It returns 0 when no font metrics can be obtained, so
     * callers get a zero width rather than an exception. The extensionsUsed argument is not read.
     */
    public static int getTextWidth(String text, MIRPresentationElement presentationElement, boolean extensionsUsed, int destinationDpi)
    {
    	FontMetrics fm = getFontMetrics(presentationElement.getFontName(), presentationElement.getFontSize(),
			presentationElement.getBold(), presentationElement.getItalic(),
			presentationElement.getUnderline(), presentationElement.getStrike(),
			destinationDpi);
		if (fm != null) {
			return fm.stringWidth(text);
		}
		else {
			return 0;
		}
    }

    /**
     * Line height in pixels for the element's font at destinationDpi, from the same metrics as
     * getTextWidth; it is 0 when no metrics can be obtained.
     */
    public static int getFontHeightPixel(MIRPresentationElement presentationElement, int destinationDpi) {
    	FontMetrics fm = getFontMetrics(presentationElement.getFontName(), presentationElement.getFontSize(),
			presentationElement.getBold(), presentationElement.getItalic(),
			presentationElement.getUnderline(), presentationElement.getStrike(),
			destinationDpi);
		if (fm != null) {
			return fm.getHeight();
		}
		else {
			return 0;
		}
    }
    
    private static int adjustFontSize(int originalSize, int destinationDpi)
    {
    	// Scales a point size from the 72 DPI Java assumes to the destination DPI with integer
    	// arithmetic. For example, size 10 at 96 DPI gives 960 / 72 = 13.
    	return (int) Math.floor((originalSize * destinationDpi) / JAVA_DPI);
    }

    /**
     * Shared by all calls, so the missing-fonts warning is logged at most once per loaded class,
     * however many texts fail to measure.
     */
    private static boolean warnFirst = true;
    /**
     * Builds an AWT font from name, style and scaled size, adds underline and strikethrough as
     * text attributes, and asks a new Canvas for its metrics. Any Throwable, such as one from a
     * headless or fontless environment, gives null.
     */
    private static FontMetrics getFontMetrics(String fontName, int fontSize,
    		boolean bold, boolean italic, boolean underline, boolean strike, int destinationDpi)
    {
    	int fontStyle = Font.PLAIN;
    	if (bold) {
    		fontStyle |= Font.BOLD;
    	}
    	if (italic) {
    		fontStyle |= Font.ITALIC;
    	}
	    
	    Font font = new Font(fontName, fontStyle, adjustFontSize(fontSize, destinationDpi));
	    
	    Map<TextAttribute, Object> attributeMap = new HashMap<TextAttribute, Object>();
    	if (underline) {
    		attributeMap.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    	}
    	if (strike) {
    		attributeMap.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    	}
    	// The font is derived only when an attribute was set, so plain fonts skip the extra
    	// derivation.
    	if (!attributeMap.isEmpty()) {
    		font = font.deriveFont(attributeMap);
    	}
	    
		try {
			return (new Canvas()).getFontMetrics(font);
		} 
		catch (Throwable t) {
			if (warnFirst) {
				BLIB.WRN_MISSING_FONTS.log();
				warnFirst = false;
			}
		}
		
		return null;
    }

    public static String getFkIndicator(MIRProjection projection, MIRFeature attribute)
    {
    	String fkIndicator = ""; //$NON-NLS-1$
    	// When the projection lacks display option 8192, every key counts. When it has the option,
    	// only keys whose index exists and has generate set count.
    	boolean displayAll = !projection.hasDisplayOption(8192);
    	
    	// Only element type 14 (attributes) can have keys; any other feature gets an empty string.
    	if (attribute.getElementType() == 14) {
	    	for (MIRKey key : ((MIRAttribute) attribute).getKeys()) {
	    		// Any key of element type 22 that passes the display filter gives "(FK)"; one
	    		// match is enough, so the loop stops there.
	    		if (key.getElementType() == 22) {
	    			if (displayAll || (key.getIndex() != null && key.getIndex().getGenerate())) {
	    				fkIndicator = "(FK)"; //$NON-NLS-1$
	    				break;
	    			}
	    		}
	    	}
    	}
    	
    	return fkIndicator;
    }

    public static String getAkIndicator(MIRProjection projection, MIRFeature attribute, String delimiter)
    {
    	// The result is a bracketed, delimiter-separated list of every non-primary candidate key
    	// on the attribute. With delimiter ", " it might be "(AK1.1, IE2.1)". It is empty when no
    	// key qualifies.
    	String akIndicator = ""; //$NON-NLS-1$
    	String keyIndicator;
    	boolean displayAll = !projection.hasDisplayOption(8192);
    	
    	if (attribute.getElementType() == 14) {
    		for (MIRKey key : ((MIRAttribute) attribute).getKeys()) {
	    		if (key.getElementType() == 21) {
	    			// A candidate key with no primary-of class is an alternate key. Unique keys
	    			// are labelled "AK" and non-unique ones "IE".
	    			if (((MIRCandidateKey) key).getPrimaryOfClass() == null && 
	    				(displayAll || (key.getIndex() != null && key.getIndex().getGenerate()))) {
	    				
	    				// Found an alternate key
	    				keyIndicator = ((MIRCandidateKey) key).getUniqueKey() ? "AK" : "IE"; //$NON-NLS-1$ //$NON-NLS-2$
	    				
	    				if (akIndicator.isEmpty()) {
	    					// Start of alternate key
	    					akIndicator = akIndicator + '(';
	    				}
	    				else {
	    					// Append on the end of the alternate key indicator
	    					akIndicator = akIndicator + delimiter;
	    				}
	    				
	    				// Position of this key among the class keys of the same kind, primary key excluded
	    				int keySequence = 1;
	    				// The sequence number counts the class's candidate keys that share this
	    				// key's uniqueness flag and come before it, skipping the primary key. For
	    				// example, if the class keys are [PK, AK_a, IE_b, AK_c], then AK_c gets 2
	    				// because only AK_a is counted. When the attribute's classifier is not
	    				// element type 13, the number stays 1.
	    				MIRClassifier classifier = ((MIRAttribute) attribute).getClassifier();
	    				if (classifier != null && classifier.getElementType() == 13) {
	    					for (MIRKey nextKey : ((MIRClass) classifier).getKeys()) {
	    						if (nextKey.getElementType() == 21 &&
	    							((MIRCandidateKey) nextKey).getUniqueKey() == ((MIRCandidateKey) key).getUniqueKey()) {
	    							
	    							if (((MIRClass) classifier).getPrimaryCandidateKey() == nextKey) {
	    								// Skip the primary key
	    							}
	    							else if (nextKey == key) {
	    								// Last key - get out
	    								break;
	    							}
	    							else {
	    								keySequence++;
	    							}
	    						}
	    					}
	    				}
	    				
	    				// Each entry always ends in ".1" after the sequence number.
	    				akIndicator = akIndicator + keyIndicator + keySequence + ".1"; //$NON-NLS-1$
	    			}
	    		}
	    	}
	    	
	    	// The closing bracket is added only when at least one key opened the list.
	    	if (!akIndicator.isEmpty()) {
    			akIndicator += ')';
    		}
    	}
    	
    	return akIndicator;
    }


    public static String getPkIndicator(MIRProjection projection, MIRFeature attribute)
    {
    	String pkIndicator = ""; //$NON-NLS-1$
    	boolean displayAll = !projection.hasDisplayOption(8192);
    	
    	if (attribute.getElementType() == 14) {
	    	for (MIRKey key : ((MIRAttribute) attribute).getKeys()) {
	    		// A candidate key that is the primary key of a class, and that passes the same
	    		// display filter as the other indicators, gives "(PK)".
	    		if (key.getElementType() == 21 &&
	    			((MIRCandidateKey) key).getPrimaryOfClass() != null) {
	    			if (displayAll || (key.getIndex() != null && key.getIndex().getGenerate())) {
	    				pkIndicator = "(PK)"; //$NON-NLS-1$
	    				break;
	    			}
	    		}
	    	}
    	}
    	
    	return pkIndicator;
    }
    
    /**
     * Colours are packed with red in the low byte, green in the next byte and blue in the third.
     * For example, 0x123456 gives red 0x56, green 0x34 and blue 0x12.
     */
    public static int getRedRGB(int colour)
    {
    	return colour & 255;
    }
    
    public static int getGreenRGB(int colour)
    {
    	return (colour & (255 * 256)) >> 8;
    }
    
    public static int getBlueRGB(int colour)
    {
    	return (colour & (255 * 256 * 256)) >> 16;
    }
    
    public static int getDarkestColor(int colour1, int colour2)
    {
    	// Darkness is judged by the plain sum of the three channels. The lower sum wins, and on a
    	// tie colour2 is returned.
    	int ttl1 = getRedRGB(colour1) + getGreenRGB(colour1) + getBlueRGB(colour1);
    	int ttl2 = getRedRGB(colour2) + getGreenRGB(colour2) + getBlueRGB(colour2);
    	
    	return ttl1 < ttl2 ? colour1 : colour2;
    }

	public static void verifyDiagram(MIRClassDiagram cd)
	{
		// Elements to remove are collected first and removed after the loop, so the diagram's
		// collection is not changed while it is being iterated.
		List<MIRModelElement> modelElementsToRemove = new ArrayList<MIRModelElement>();
		
		for (MIRModelElement me : cd.getModelElements()) {
			// Element type 17 is removed if it has fewer than two roles or if any role's class is
			// null or not on the diagram.
			if (me.getElementType() == 17) {
				MIRAssociation association = (MIRAssociation) me;
				
				if (association.getAssociationRoleCount() < 2) {
					modelElementsToRemove.add(association);
					continue;
				}
				
				for (MIRAssociationRole associationRole : association.getAssociationRoles()) {
					MIRClass assoicatedClass = associationRole.getAssociatedClass();
					if (assoicatedClass == null || !cd.containsModelElement(assoicatedClass)) {
						modelElementsToRemove.add(association);
						break;
					}
				}
			} 
			else if (me.getElementType() == 16) {
				// Element type 16 is kept only when at least one supertype and at least one
				// subtype are on the diagram. The subtype check runs only after a supertype has
				// been found.
				MIRGeneralization generalization = (MIRGeneralization) me;
				boolean remove = true;
				for (MIRGeneralizationRole supertypeRole : generalization.getSupertypeGeneralizationRoles()) {
					MIRClass supertype = supertypeRole.getAssociatedClass();
					if (supertype != null && cd.containsModelElement(supertype)) {
						remove = false;
						break;
					}
				}
				// With a supertype on the diagram, a subtype is needed as well
				if (!remove) {
					remove = true;
					for (MIRGeneralizationRole subtypeRole : generalization.getSubtypeGeneralizationRoles()) {
						MIRClass subtype = subtypeRole.getAssociatedClass();
						if (subtype != null && cd.containsModelElement(subtype)) {
							remove = false;
							break;
						}
					}
				}
				if (remove) {
					modelElementsToRemove.add(generalization);
				}
			} 
			else if (me.getElementType() == 27) {
				// Element type 27 needs both its destination view entity and its source classifier
				// on the diagram.
				MIRSQLViewAssociation sqlViewAssociation = (MIRSQLViewAssociation) me;
				
				MIRSQLViewEntity destinationSQLViewEntity = sqlViewAssociation.getDestinationSQLViewEntity();
				MIRClassifier sourceClassifier = sqlViewAssociation.getSourceClassifier();
				
				boolean remove = false;
				if (destinationSQLViewEntity == null || !cd.containsModelElement(destinationSQLViewEntity)) {
					remove = true;
				}
				if (sourceClassifier == null || !cd.containsModelElement(sourceClassifier)) {
					remove = true;
				}
				
				if (remove) {
					modelElementsToRemove.add(sqlViewAssociation);
				}
			}
			else if (me.getElementType() == 92) {
				// Element type 92 is removed if any join role's classifier is null or not on the
				// diagram.
				MIRJoin join = (MIRJoin) me;
				
				boolean remove = false;
				for (MIRJoinRole joinRole : join.getJoinRoles()) {
					MIRClassifier classifier = joinRole.getClassifier();
					if (classifier == null || !cd.containsModelElement(classifier)) {
						remove = true;
					}
				}
				
				if (remove) {
					modelElementsToRemove.add(join);
				}
			}
		}
		
		// Model elements are removed before the presentation pass, so presentation elements whose
		// subject has just been pruned are deleted as well.
		for (MIRModelElement toRemove : modelElementsToRemove) {
			cd.removeModelElement(toRemove);
		}
		
		ArrayList<MIRPresentationElement> peToRemoveList = new ArrayList<MIRPresentationElement>();
		
		for (MIRPresentationElement pe : cd.getPresentationElements()) {
			boolean remove = false;
			// Presentation elements with no subject, or with a subject type not listed below, are
			// always kept.
			MIRModelObject mo = pe.getSubjectModelObject();
			
			if (null != mo) {
				switch (mo.getElementType()) {
				case 13:
				case 16:
				case 17:
				case 25:
				case 27:
				case 85:
				case 87:
					remove = !cd.containsModelElement((MIRModelElement) mo);
					break;
				case 18:
					// An element of type 18 is judged by whether its owning association is on the
					// diagram.
					remove = !cd.containsModelElement(((MIRAssociationRole) mo).getAssociation());
					break;
				case 155:
					MIRGeneralizationRole genRole = (MIRGeneralizationRole) mo;
					// An element of type 155 is judged by whichever generalization it belongs to,
					// supertype side first. With neither it is removed, except at design level 2,
					// where such roles are always kept.
					remove = true;
					if (null != genRole.getSupertypeOfGeneralization()) {
						remove = !cd.containsModelElement(genRole.getSupertypeOfGeneralization());
					}
					else if (null != genRole.getSubtypeOfGeneralization()) {
						remove = !cd.containsModelElement(genRole.getSubtypeOfGeneralization());
					}
					if (remove && (cd.getDesignLevel() == 2)) {
						//Allow these roles to remain on the physical diagram
						remove = false;
					}
					break;
				}
			}
			
			if (remove) {
				// Record the element to destroy outside the loop
				peToRemoveList.add(pe);
			}
		}
		
		// Remove the invalid elements
		for (MIRPresentationElement peToRemove : peToRemoveList) {
			// Deleting only after the loop keeps the presentation-element iteration stable.
			peToRemove.delete();
		}
	}

	/**
	 * Search for any model elements with no presentation element and propagate them onto the diagram as a
	 * Projection or RelationshipProjection.
	 * 
	 * @param classDiagram the diagram to complete
	 */
	public static void completeDiagramPresentationElements(MIRClassDiagram classDiagram)
	{
		// Each model element on the diagram that has no presentation element there gets a new one,
		// attached to the diagram and linked to the element. Types 75 and 16 get a Projection and
		// type 15 gets a RelationshipProjection; other elements stay without one.
		Iterator<MIRModelElement> iter = classDiagram.getModelElementIterator();
		while (iter.hasNext()) {
			MIRModelElement modelElementOnDiagram = iter.next();
			
			MIRPresentationElement presenationElement = MIRBridgeLib.getPresentationElement(modelElementOnDiagram, classDiagram);
			if (null == presenationElement) {
				if (modelElementOnDiagram.isInstanceOf((short) 75) || modelElementOnDiagram.isInstanceOf((short) 16)) {
					presenationElement = new MIRProjection();
					presenationElement.addDiagram(classDiagram);
					presenationElement.addSubjectModelObject(modelElementOnDiagram);
				}
				else if (modelElementOnDiagram.isInstanceOf((short) 15)) {
					presenationElement = new MIRRelationshipProjection();
					presenationElement.addDiagram(classDiagram);
					presenationElement.addSubjectModelObject(modelElementOnDiagram);
				}
			}
		}
	}
	
	public static int getCommonDisplayPropertyClassifiers (MIRDiagram d, short obType, byte designLevel)
	{
		// Only classifier types 13, 25 and 75 are handled; any other type returns 0.
		int commonOptions = 0;
		
		if (obType != 13 &&
			obType != 25 &&
			obType != 75)
		{
			return commonOptions;
		}
		
		int count = 0;
		int prop2Count = 0;
		int prop4Count = 0;
		int prop8Count = 0;
		int prop16Count = 0;
		int prop32Count = 0;
		int prop1024Count = 0;
		int prop2048Count = 0;
		int prop4096Count = 0;
		int prop8192Count = 0;
		int prop16384Count = 0;
		int prop1048576Count = 0;
		int prop2097152Count = 0;
		int prop4194304Count = 0;
		int prop8388608Count = 0;
		int prop16777216Count = 0;
		int prop33554432Count = 0;
		int firstOptions = 0;
		
		// Only presentation elements of type 62 are tallied, and only when their subject is an
		// instance of obType at the requested design level or at level 0. Each listed display bit
		// is counted separately.
		for (Iterator<MIRPresentationElement> iterator = d.getPresentationElementIterator (); iterator.hasNext ();) {
			MIRPresentationElement pe = iterator.next();

			if (pe.getElementType () == 62) {
				MIRModelObject mo = pe.getSubjectModelObject ();
				if (mo != null && mo.isInstanceOf (obType) && (mo.getDesignLevel () == designLevel || mo.getDesignLevel () == 0)) {
					if (pe.hasDisplayOption (2)) {
						prop2Count++;
					}
					if (pe.hasDisplayOption (4)) {
						prop4Count++;
					}
					if (pe.hasDisplayOption (8)) {
						prop8Count++;
					}
					if (pe.hasDisplayOption (16)) {
						prop16Count++;
					}
					if (pe.hasDisplayOption (32)) {
						prop32Count++;
					}
					if (pe.hasDisplayOption (1024)) {
						prop1024Count++;
					}
					if (pe.hasDisplayOption (2048)) {
						prop2048Count++;
					}
					if (pe.hasDisplayOption (4096)) {
						prop4096Count++;
					}
					if (pe.hasDisplayOption (8192)) {
						prop8192Count++;
					}
					if (pe.hasDisplayOption (1048576)) {
						prop1048576Count++;
					}
					if (pe.hasDisplayOption (2097152)) {
						prop2097152Count++;
					}
					if (pe.hasDisplayOption (4194304)) {
						prop4194304Count++;
					}
					if (pe.hasDisplayOption (8388608)) {
						prop8388608Count++;
					}
					if (pe.hasDisplayOption (16777216)) {
						prop16777216Count++;
					}
					if (pe.hasDisplayOption (33554432)) {
						prop33554432Count++;
					}
					if (pe.hasDisplayOption (16384)) {
						prop16384Count++;
					}
					
					if (count == 0) {
						// The full option word of the first match is kept so that a single match
						// can be returned as it is.
						firstOptions = pe.getDisplayOptions ();
					}
					count++;
				}
			}
		}
		
		// With one match, all of its options are returned, including bits that are not tallied.
		// With several, a bit is set when at least count/2 of the matches have it, using integer
		// division. So 2 of 5 already qualifies, and 2 of 4 is enough. With no match, 0 is
		// returned.
		if (count == 1) {
			commonOptions = firstOptions;
		}
		else if (count > 1) {
			if (count /2 <= prop2Count) {
				commonOptions |= 2;
			}
			if (count /2 <= prop4Count) {
				commonOptions |= 4;
			}
			if (count /2 <= prop8Count) {
				commonOptions |= 8;
			}
			if (count /2 <= prop16Count) {
				commonOptions |= 16;
			}
			if (count /2 <= prop32Count) {
				commonOptions |= 32;
			}
			if (count /2 <= prop1024Count) {
				commonOptions |= 1024;
			}
			if (count /2 <= prop2048Count) {
				commonOptions |= 2048;
			}
			if (count /2 <= prop4096Count) {
				commonOptions |= 4096;
			}
			if (count /2 <= prop8192Count) {
				commonOptions |= 8192;
			}
			if (count /2 <= prop16384Count) {
				commonOptions |= 16384;
			}
			if (count /2 <= prop1048576Count) {
				commonOptions |= 1048576;
			}
			if (count /2 <= prop2097152Count) {
				commonOptions |= 2097152;
			}
			if (count /2 <= prop4194304Count) {
				commonOptions |= 4194304;
			}
			if (count /2 <= prop8388608Count) {
				commonOptions |= 8388608;
			}
			if (count /2 <= prop16777216Count) {
				commonOptions |= 16777216;
			}			
			if (count /2 <= prop33554432Count) {
				commonOptions |= 33554432;
			}			
		}
		
		return commonOptions;
	}
	
	public static int getCommonDisplayPropertyRelationships (MIRDiagram d, short obType, byte designLevel, boolean checkSupertypeSide)
	{
		int commonOptions = 0;
		
		// Only relationship types 17, 27, 155 and 15 are handled; any other type returns 0.
		if (obType != 17 &&
			obType != 27 &&
			obType != 155 &&
			obType != 15)
		{
			return commonOptions;
		}
		
		int count = 0;
		int prop2Count = 0;
		int prop4Count = 0;
		int prop8Count = 0;
		int prop16Count = 0;
		int prop32Count = 0;
		int prop64Count = 0;
		int prop1024Count = 0;
		int firstOptions = 0;
		
		for (Iterator<MIRPresentationElement> iterator = d.getPresentationElementIterator (); iterator.hasNext ();) {
			MIRPresentationElement pe = iterator.next();
	
			if (pe.getElementType () == 63) {
				MIRModelObject mo = pe.getSubjectModelObject ();
				if (mo != null) {
					// Generalization roles are filtered by side before the type check. With
					// checkSupertypeSide, roles that belong to a generalization as subtype are
					// skipped; otherwise supertype roles are skipped. This lets callers tally the
					// two ends of a generalization separately.
					if (mo.getElementType () == 155) {
						MIRGeneralizationRole role = (MIRGeneralizationRole) mo;
						if (checkSupertypeSide) {
							if (role.getSubtypeOfGeneralization () != null) {
								continue;
							}
						}
						else {
							if (role.getSupertypeOfGeneralization () != null) {
								continue;
							}
						}
					}
				
					if (mo.isInstanceOf (obType) && (mo.getDesignLevel () == designLevel || mo.getDesignLevel () == 0)) {
						if (pe.hasDisplayOption (2)) {
							prop2Count++;
						}
						if (pe.hasDisplayOption (4)) {
							prop4Count++;
						}
						if (pe.hasDisplayOption (8)) {
							prop8Count++;
						}
						if (pe.hasDisplayOption (16)) {
							prop16Count++;
						}
						if (pe.hasDisplayOption (32)) {
							prop32Count++;
						}
						if (pe.hasDisplayOption (64)) {
							prop64Count++;
						}
						if (pe.hasDisplayOption (1024)) {
							prop1024Count++;
						}
						
						if (count == 0) {
							firstOptions = pe.getDisplayOptions ();
						}
						count++;
					}
				}
			}
		}
		
		// The same rule as for classifiers applies: one match copies its whole option word, and
		// several need count/2 matches per bit. Only the seven bits counted above can be set.
		if (count == 1) {
			commonOptions = firstOptions;
		}
		else if (count > 1) {
			if (count /2 <= prop2Count) {
				commonOptions |= 2;
			}
			if (count /2 <= prop4Count) {
				commonOptions |= 4;
			}
			if (count /2 <= prop8Count) {
				commonOptions |= 8;
			}
			if (count /2 <= prop16Count) {
				commonOptions |= 16;
			}
			if (count /2 <= prop32Count) {
				commonOptions |= 32;
			}
			if (count /2 <= prop64Count) {
				commonOptions |= 64;
			}
			if (count /2 <= prop1024Count) {
				commonOptions |= 1024;
			}
		}
		
		return commonOptions;
	}
	
	/**
	 * The Notation setting is at the individual diagram level; this method returns
	 * the notation of the first class diagram with the given design level, falling
	 * back to the diagrams with an unspecified design level.
	 * @param model is the storemodel for the export model
	 * @param designLevel is the design level of the diagrams to look at
	 * @return the notation found, or 0 if there is none
	 */
	public static byte getCommonNotation(MIRStoreModel model, byte designLevel)
	{
		// Collects every element of type 11 reachable from the model and returns the notation of
		// the first one found at the requested level; which one is first depends on the
		// collector's set order.
		Set<MIRClassDiagram> cds = new ObjectCollector<MIRClassDiagram>(new short[]{11}).collect(model);
		
		for (MIRClassDiagram cd : cds) {
			if (cd.getDesignLevel() == designLevel) {
				return cd.getNotation();
			}
		}
		
		// If no diagram matches, the search is repeated once at level 0. A level-0 search that
		// also finds nothing returns 0, so the recursion goes at most one level deep.
		if (designLevel != 0) {
			return getCommonNotation(model, (byte) 0);
		}
		
		return 0;
	}
}
