package com.garnera.canopy.CanopySWUpdater.lib.Package;

/**
 * InvalidPackageException.java
 *
 * Thrown when a package containing an invalid (or corrupted)
 * Manifest is found when trying to load/open a Package File
 *
 */
public class InvalidPackageException extends Exception
{
    /**
     * Constructor for Invalid Package Exception. Takes an Error Message
     * that will be used to provide specific details about the Exception
     *
     * @param  strError Details about the Error Encountered.
     */
    public InvalidPackageException(String strError)
    {
        // Only the message is kept. readManifest passes the cause's toString, so the cause's stack
        // trace is not carried.
        super(strError);
    }
}
