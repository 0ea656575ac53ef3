/*
 * Describes one desktop cell as a mutable serializable value: grid place and span, title and icon
 * look, three transparencies, the app or system widget it starts, and the container it belongs to.
 * copy and copyFrom both give shallow copies that share strings and the IconStyle. The three
 * transparencies pack into one 0xRRGGBB int, and the spans pack into one int with spanX in the
 * high half. getChildCount and getChildren always report no children in this class.
 */
package com.lansavik.modules.launcher.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One cell of the launcher desktop: its place (cellX, cellY, spanX, spanY), look (title, colour,
 * icon, gravity, alpha) and the app it starts. Folder children carry the folder's id as container.
 */
public class CellItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** container of a cell that sits on the desktop itself */
    public static final int CONTAINER_DESKTOP = -1;

    /**
     * Stays -1 until setId assigns an id.
     */
    protected int id = -1;
    protected int type;
    protected String title;
    protected String description;
    protected int cellX;
    protected int cellY;
    protected int spanX = 1;
    protected int spanY = 1;
    /** text gravity in bits 8-9, icon gravity in the low byte (see IconGravityResolver) */
    protected int gravity;
    protected int color;
    protected boolean useColor = true;
    protected String iconPath;
    protected int iconType;
    protected String packageName;
    protected String className;
    protected String appName;
    /** transparency of background, icon and text, 0 = opaque */
    protected int alphaR;
    protected int alphaG;
    protected int alphaB;
    protected int appWidgetId;
    /**
     * A new cell starts on the desktop itself (container -1) until a folder's id is set here.
     */
    protected int containerId = CONTAINER_DESKTOP;
    protected int flags;
    protected boolean inFolder;
    /**
     * Stays -1 while no folder position is set.
     */
    protected int folderPosition = -1;
    /**
     * These two fields are transient, so after deserializing, placeholder comes back false and
     * icon comes back null.
     */
    protected transient boolean placeholder;
    protected transient IconStyle icon;

    public CellItem() {
    }

    public CellItem(CellItem o) {
        copyFrom(o);
    }

    public CellItem copy() {
        try {
            // clone copies every field shallowly; the catch path builds the same shallow copy
            // through copyFrom.
            return (CellItem) clone();
        } catch (CloneNotSupportedException e) {
            return new CellItem(this);
        }
    }

    /**
     * Overwrites every field with o's, the transient ones included; references such as the
     * IconStyle are shared, not duplicated.
     */
    public void copyFrom(CellItem o) {
        id = o.id;
        type = o.type;
        title = o.title;
        description = o.description;
        cellX = o.cellX;
        cellY = o.cellY;
        spanX = o.spanX;
        spanY = o.spanY;
        gravity = o.gravity;
        color = o.color;
        useColor = o.useColor;
        iconPath = o.iconPath;
        iconType = o.iconType;
        packageName = o.packageName;
        className = o.className;
        appName = o.appName;
        alphaR = o.alphaR;
        alphaG = o.alphaG;
        alphaB = o.alphaB;
        appWidgetId = o.appWidgetId;
        containerId = o.containerId;
        flags = o.flags;
        inFolder = o.inFolder;
        folderPosition = o.folderPosition;
        placeholder = o.placeholder;
        icon = o.icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCellX() {
        return cellX;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public int getCellY() {
        return cellY;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }

    /** moves the cell by rows, negative for up */
    public void shiftBy(int rows) {
        // There is no bounds check, so cellY may go negative or past the last row and callers must
        // keep it in range. Example: cellY 3 with shiftBy(-2) gives 1.
        cellY += rows;
    }

    public int getSpanX() {
        return spanX;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    /** the spans as one value: spanX in the high half, spanY in the low half */
    public int getSize() {
        // Example: a 2x3 cell gives (2 << 16) | 3 = 0x20003 = 131075; a spanY above 65535 would
        // spill into spanX's half.
        return (spanX << 16) | spanY;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        // Returns the same value as getColor; no separate background colour is stored.
        return color;
    }

    public boolean isUseColor() {
        return useColor;
    }

    public void setUseColor(boolean useColor) {
        this.useColor = useColor;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /** the icon to load: the icon path, or null when no picture is set */
    public String getFileName() {
        // An empty path counts as no picture, so loaders only ever see null or a non-empty path.
        return iconPath == null || iconPath.length() == 0 ? null : iconPath;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public IconStyle getIconStyle() {
        // When no style was set, a new IconStyle is built on every call and not stored, so two
        // calls return different objects.
        return icon != null ? icon : new IconStyle(iconType, IconGravityResolver.getIconGravity(gravity));
    }

    public void setIcon(IconStyle icon) {
        this.icon = icon;
    }

    public int getCellStyle() {
        // The cell style is the flags field itself, so getCellStyle and getFlags always agree.
        return flags;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAlphaR() {
        return alphaR;
    }

    public void setAlphaR(int alphaR) {
        this.alphaR = alphaR;
    }

    public int getAlphaG() {
        return alphaG;
    }

    public void setAlphaG(int alphaG) {
        this.alphaG = alphaG;
    }

    public int getAlphaB() {
        return alphaB;
    }

    public void setAlphaB(int alphaB) {
        this.alphaB = alphaB;
    }

    /** the three transparencies packed as 0xRRGGBB */
    public int getAlpha() {
        // Each transparency should lie in 0..255, since larger values spill into the next field.
        // Example: R 16, G 32, B 0 gives 0x102000.
        return (alphaR << 16) | (alphaG << 8) | alphaB;
    }

    public void setAlpha(int alpha) {
        // Only the low 24 bits are read and each byte is masked to 0..255, so setAlpha(0x102000)
        // restores R 16, G 32 and B 0.
        alphaR = (alpha >> 16) & 0xff;
        alphaG = (alpha >> 8) & 0xff;
        alphaB = alpha & 0xff;
    }

    /** opacity of the icon, 255 = opaque */
    public int getIconAlpha() {
        // alphaG is the icon's transparency, so alphaG 55 gives opacity 200; a value outside
        // 0..255 gives an opacity outside that range.
        return 255 - alphaG;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isInFolder() {
        return inFolder;
    }

    public void setInFolder(boolean inFolder) {
        this.inFolder = inFolder;
    }

    public int getFolderPosition() {
        return folderPosition;
    }

    public void setFolderPosition(int folderPosition) {
        this.folderPosition = folderPosition;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public int getChildCount() {
        return 0;
    }

    public List<CellItem> getChildren() {
        // A plain cell has no children: the count is 0 and the list is the shared immutable empty
        // list, which rejects additions.
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        // Example: id 5, type 2 and title Mail at 0,3 spanning 2x1 prints CellItem{id=5, type=2,
        // title=Mail, 0,3 2x1}.
        return "CellItem{id=" + id + ", type=" + type + ", title=" + title + ", " + cellX + "," + cellY
                + " " + spanX + "x" + spanY + "}";
    }
}
