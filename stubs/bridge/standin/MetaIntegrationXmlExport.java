package standin;

/**
 * STAND-IN for the Export side of the MetaIntegrationXml bridge plug-in (see {@link NeutralFormatBridge}).
 */
public class MetaIntegrationXmlExport extends NeutralFormatBridge {

    public MetaIntegrationXmlExport() {
        super(true, false);
    }
}
