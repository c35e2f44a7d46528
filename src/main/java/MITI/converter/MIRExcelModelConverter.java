/*
 * Registers element type 286 with directory structure types 0 and 2; its convert returns true
 * without opening the file it is given.
 */
package MITI.converter;

import MITI.MIRException;

import java.io.File;

public class MIRExcelModelConverter extends MIRModelConverter {
	
	private static final String NAME = "Excel";
	
	public MIRExcelModelConverter() {
		acceptsElement(
				(short) 286);
		
		acceptsDirectoryStructure(
				(byte) 0);
		acceptsDirectoryStructure(
				(byte) 2);
	}
	
	@Override
	protected String getName() {
		return NAME;
	}
	
	@Override
	protected boolean convert(File excel) throws MIRException {
		// Nothing to convert, the input is always accepted as is
		return true;
	}
	
}
