package com.garnera.canopy.Utility.system;

/**
 * Base of the class loaders that find class bytes themselves, such as ZipClassLoader. A class is
 * asked of the parent loader first; only when the parent does not know it are its bytes taken
 * from loadClassBytes and defined here.
 */
public abstract class MultiClassLoader extends ClassLoader
{
	/**
	 * The parent is the loader of the program's own classes, so classes loaded here see the
	 * program's interfaces.
	 */
	protected MultiClassLoader()
	{
		super(MultiClassLoader.class.getClassLoader());
	}

	/**
	 * Public so that callers in other packages can load and resolve a class in one call.
	 */
	public synchronized Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException
	{
		Class result=findLoadedClass(className);
		if (result==null)
		{
			try
			{
				result=getParent().loadClass(className);
			}
			catch(ClassNotFoundException e)
			{
				byte[] classBytes=loadClassBytes(className);
				if (classBytes==null)
				{
					throw new ClassNotFoundException(className);
				}
				result=defineClass(className,classBytes,0,classBytes.length);
			}
		}
		if (resolveIt)
		{
			resolveClass(result);
		}
		return result;
	}

	/**
	 * Turns a class name into its entry path: "a.b.C" gives "a/b/C.class".
	 */
	protected String formatClassName(String className)
	{
		return className.replace('.','/')+".class";
	}

	/**
	 * Returns the bytes of the class, or null when this loader does not hold it.
	 */
	protected abstract byte[] loadClassBytes(String className);
}
