package standin;

/**
 * STAND-IN for the Import side of the MetaIntegrationMultiModelXml bridge plug-in (see {@link NeutralFormatBridge}).
 */
public class MetaIntegrationMultiModelXmlImport extends NeutralFormatBridge {

    public MetaIntegrationMultiModelXmlImport() {
        super(false, true);
    }
}
