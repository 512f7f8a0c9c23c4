/*
 * Holds one public name field, set by the constructor.
 */
package unnamed;

public class SearchSuggestion {
    public String name;

    public SearchSuggestion(String name) {
        this.name = name;
    }
}
