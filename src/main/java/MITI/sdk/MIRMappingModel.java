package MITI.sdk;

public class MIRMappingModel extends MIRModel {
}
