/*
 * Stand-in for the host database layer's parameter names: the ones this project names.
 */
package pl.com.insoft.pos72db;

public enum ParameterName {
    supportArticle
}
