package standin;

/**
 * STAND-IN for the Import side of the MetaIntegrationXml bridge plug-in (see {@link NeutralFormatBridge}).
 */
public class MetaIntegrationXmlImport extends NeutralFormatBridge {

    public MetaIntegrationXmlImport() {
        super(false, false);
    }
}
