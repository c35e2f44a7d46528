package MITI.sf.client.axis.gen;

/**
 *  Configuration services
 *
 *         <p>
 *         The service of the configuration of the MIMB agent. This client calls none of its operations.
 *         </p>
 */
public interface Configuration extends java.rmi.Remote 
{
}
