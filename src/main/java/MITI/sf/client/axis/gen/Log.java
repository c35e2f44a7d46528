package MITI.sf.client.axis.gen;

/**
 *  Log services
 *
 *         <p>
 *         The service of the logs of the MIMB agent. This client calls none of its operations.
 *         </p>
 */
public interface Log extends java.rmi.Remote 
{
}
