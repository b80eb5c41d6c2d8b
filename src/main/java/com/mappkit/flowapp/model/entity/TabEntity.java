package com.mappkit.flowapp.model.entity;

/**
 * A tab of CommonTabLayout with local icon resources.
 */
public class TabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    /**
     * The icons are resource ids for the selected and the unselected state; the title is shown as
     * it is given.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    public String getTabTitle() {
        return title;
    }

    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }

    /** Icon tabs have no remote icon. */
    public String getTabSelectedIconUrl() {
        return null;
    }

    /** Icon tabs have no remote icon. */
    public String getTabUnSelectedIconUrl() {
        return null;
    }
}
