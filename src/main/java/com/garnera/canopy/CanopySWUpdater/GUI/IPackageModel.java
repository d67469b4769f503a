/*
 * Loads a package from a path and reports whether it holds a named file.
 */
package com.garnera.canopy.CanopySWUpdater.GUI;

public interface IPackageModel {
    public boolean loadPackage(String filePath);
    public boolean contains(String fileName);
}
