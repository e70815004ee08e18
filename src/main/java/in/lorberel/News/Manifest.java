/*
 * Holds the app's custom permission name as a string constant for reference from code.
 */
package in.lorberel.News;

/**
 * Export Manifest Permissions
 */
public final class Manifest {
    public Manifest()
    {
    }
    public static final class permission
    {
        public static final String C2D_MESSAGE = "in.lorberel.Palestine_News.permission.C2D_MESSAGE";
    }
}
