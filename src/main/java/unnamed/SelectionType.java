/*
 * Three selection kinds: ANY, FILE and FOLDER.
 */
package unnamed;

public enum SelectionType {
    ANY,
    FILE,
    FOLDER
}
