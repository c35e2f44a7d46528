package MITI.server.services.common.mir;

import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * How the objects of a connection are stitched to the store it connects to: the client schemas mapped to supplier
 * schemas, the schemas left out, and named parameters. Its text form is
 * {@code <StitchingRule><Schema client=".." supplier=".."/><IgnoredSchema name=".."/><Parameter name=".." value=".."/></StitchingRule>};
 * an empty or unreadable text is a rule with none of them.
 */
public class StitchingRule {

    private final Map<String, String> mappedSchemas = new LinkedHashMap<String, String>();
    private final Collection<String> ignoredSchemas = new ArrayList<String>();
    private final Map<String, String> parameters = new HashMap<String, String>();

    public static StitchingRule deserialize(String rules) {
        StitchingRule rule = new StitchingRule();
        Element root = XmlUtil.parseString(rules);
        if (root == null)
            return rule;
        for (Element schema : XmlUtil.getChildElements(root, "Schema"))
            rule.mappedSchemas.put(schema.getAttribute("client"), schema.getAttribute("supplier"));
        for (Element schema : XmlUtil.getChildElements(root, "IgnoredSchema"))
            rule.ignoredSchemas.add(schema.getAttribute("name"));
        for (Element parameter : XmlUtil.getChildElements(root, "Parameter"))
            rule.parameters.put(parameter.getAttribute("name"), parameter.getAttribute("value"));
        return rule;
    }

    /**
     * @return the supplier schema of each client schema
     */
    public Map<String, String> getMappedSchemas() {
        return mappedSchemas;
    }

    public Collection<String> getIgnoredSchemas() {
        return ignoredSchemas;
    }

    /**
     * @return the value of the parameter, or null
     */
    public String getParameter(String name) {
        return parameters.get(name);
    }
}
