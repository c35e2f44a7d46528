/*
 * Converter accepting both element types 2 and 286, so run never changes the file layout; convert
 * does nothing and returns true.
 */
package MITI.converter;

import MITI.MIRException;

import java.io.File;

public class MIRNoModelConverter extends MIRModelConverter
{
    private static final String NAME = "No";
    
    public MIRNoModelConverter()
    {
        acceptsElement((short) 2);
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
