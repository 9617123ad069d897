/*
 * Holds one news category as two plain strings, its name and the address of its list page; nothing
 * is checked, and unset fields read as null.
 */
package www.project.golf.model;

/**
 * A news category and its list page.
 */
public class CategoryHomeItem {
    private String categoryName;

    private String listUrl;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getListUrl() {
        return listUrl;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }
}
