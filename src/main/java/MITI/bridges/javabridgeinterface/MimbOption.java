package MITI.bridges.javabridgeinterface;

/**
 * The value of one bridge option, with the text the client gave for it (a file or directory as the user typed it)
 * and the bridge parameter it sets, when the bridge has one of that name.
 */
public class MimbOption {

    private String name;
    private String value;
    private String clientSpecifiedText;
    private Parameter parameter;

    public MimbOption(String name, String value, String clientSpecifiedText) {
        this.name = name;
        this.value = value;
        this.clientSpecifiedText = (clientSpecifiedText != null) ? clientSpecifiedText : "";
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getClientSpecifiedText() {
        return clientSpecifiedText;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
