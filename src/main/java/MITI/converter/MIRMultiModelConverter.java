/*
 * Converter accepting only multi-model directories (element type 286): run wraps a single model
 * file into that layout, and convert does nothing and returns true.
 */
package MITI.converter;

import MITI.MIRException;

import java.io.File;

public class MIRMultiModelConverter extends MIRModelConverter
{
    private static final String NAME = "Multi";
    
    public MIRMultiModelConverter()
    {
        acceptsElement((short) 286);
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
