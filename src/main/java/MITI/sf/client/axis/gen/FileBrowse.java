package MITI.sf.client.axis.gen;

/**
 *  File browse services
 *
 *         <p>
 *         The service of the browsing of the files of the MIMB agent. This client calls none of its operations.
 *         </p>
 */
public interface FileBrowse extends java.rmi.Remote 
{
}
