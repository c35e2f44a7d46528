package MITI.bridges.javabridgeinterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The parameters of a bridge, in the order the bridge gives them.
 */
public class Parameters implements Iterable<Parameter> {

    private List<Parameter> parameters = new ArrayList<Parameter>();

    public void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    public int getCount() {
        return parameters.size();
    }

    @Override
    public Iterator<Parameter> iterator() {
        return parameters.iterator();
    }
}
