package com.garnera.canopy.Utility.database;

/**
 * convertColumName keeps only \p{Alnum}, which is ASCII letters and digits, so accented letters
 * also become '_'. A null name throws.
 */
public class Utility
{
    /**
     * Converts a name into a column name that only contains letters, digits
     * and '_'.
     *
     * @param name column name in table
     * @return column name, only with numeric, alphabet and '_'
     */
    public static String convertColumName(String name)
    {
        // replace every character that is not a letter or digit with '_', convert to lower case
        return name.replaceAll("[^\\p{Alnum}]", "_").toLowerCase();
    }

    public static void main(String[] args)
    {
        // "test/sla s.h" becomes "test_sla_s_h".
        System.out.println(convertColumName("test/sla s.h"));
        System.out.println(convertColumName("test\\slash"));
        // Spaces are replaced, not trimmed: this gives "_____test____".
        System.out.println(convertColumName("     test    "));
        // Leading digits are kept: "123column64_12345".
        System.out.println(convertColumName("123column64.12345"));
    }
}
