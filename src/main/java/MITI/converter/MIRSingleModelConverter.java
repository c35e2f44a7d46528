/*
 * Converter accepting only element type 2: run collapses a multi-model directory into a single
 * model file, and convert does nothing and returns true.
 */
package MITI.converter;

import MITI.MIRException;

import java.io.File;

public class MIRSingleModelConverter extends MIRModelConverter
{
    private static final String NAME = "Single";
    
    public MIRSingleModelConverter()
    {
        acceptsElement((short) 2);
    }

    @Override
    protected String getName()
    {
        return NAME;
    }
    
    @Override
    protected boolean convert(File file) throws MIRException
    {
        return true;
    }
}
