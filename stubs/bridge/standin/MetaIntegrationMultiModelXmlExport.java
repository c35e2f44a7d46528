package standin;

/**
 * STAND-IN for the Export side of the MetaIntegrationMultiModelXml bridge plug-in (see {@link NeutralFormatBridge}).
 */
public class MetaIntegrationMultiModelXmlExport extends NeutralFormatBridge {

    public MetaIntegrationMultiModelXmlExport() {
        super(true, true);
    }
}
