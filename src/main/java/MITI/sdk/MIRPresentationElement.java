/*
 * Abstract diagram shape. Its position, size, shape type, font styling and a display-option bit
 * set are int, boolean and string attributes, and it links to one subject model object that it
 * shows. MIRRole declares its Diagram role on this class as single and required, so a lookup by
 * name finds it before the many-valued Diagram role inherited from MIRModelElement.
 */
package MITI.sdk;

public abstract class MIRPresentationElement extends MIRModelElement {

    public boolean addSubjectModelObject(MIRModelObject modelObject) {
        return link("SubjectModelObject", modelObject);
    }

    public boolean getBold() {
        return getBoolean("Bold");
    }

    public MIRDiagram getDiagram() {
        return linked("Diagram");
    }

    public int getDisplayOptions() {
        return getInt("DisplayOptions");
    }

    public String getFontName() {
        return getString("FontName");
    }

    public int getFontSize() {
        return getInt("FontSize");
    }

    public int getHeight() {
        return getInt("Height");
    }

    public boolean getItalic() {
        return getBoolean("Italic");
    }

    public int getShapeType() {
        return getInt("ShapeType");
    }

    public boolean getStrike() {
        return getBoolean("Strike");
    }

    public MIRModelObject getSubjectModelObject() {
        return linked("SubjectModelObject");
    }

    public boolean getUnderline() {
        return getBoolean("Underline");
    }

    public int getWidth() {
        return getInt("Width");
    }

    public int getX() {
        return getInt("X");
    }

    public int getY() {
        return getInt("Y");
    }

    /**
     * True when value and DisplayOptions share any set bit: with options 5, a value of 4 gives 4
     * and true, while a value of 2 gives 0 and false. A value of 0 always gives false.
     */
    public boolean hasDisplayOption(int value) {
        return (getDisplayOptions() & value) != 0;
    }

    public boolean removeSubjectModelObject() {
        return unlinkAll("SubjectModelObject");
    }

    public boolean setShapeType(byte value) {
        return setAttribute("ShapeType", value);
    }

    public boolean setX(int value) {
        return setAttribute("X", value);
    }

    public boolean setY(int value) {
        return setAttribute("Y", value);
    }
}
