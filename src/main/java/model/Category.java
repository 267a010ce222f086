/*
 * Holds one category row as plain fields, plus a flag used only by the UI.
 */
package model;

/**
 * A row of CATEGORY. selected is the check box state in the category list's edit mode.
 */
public class Category
{
    private String name;
    /**
     * Category(name) leaves this at 0; AppTestBase inserts such an object and reads its id back
     * from the stored rows.
     */
    private int id;
    private int color;
    private int iparam;
    private String sparam;

    /**
     * Not a CATEGORY column; nothing here changes it but setSelected.
     */
    private boolean selected;

    public Category(String name)
    {
        this.name = name;
    }

    public Category(String name, int id)
    {
        this.name = name;
        this.id = id;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getIparam() { return iparam; }
    public void setIparam(int iparam) { this.iparam = iparam; }
    public String getSparam() { return sparam; }
    public void setSparam(String sparam) { this.sparam = sparam; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
