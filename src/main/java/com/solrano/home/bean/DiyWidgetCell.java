/*
 * AppCell subtype built by createCellBean for masked type 39; the no-arg form adds all three
 * property flags.
 */
package com.solrano.home.bean;

public class DiyWidgetCell extends AppCell {

	public DiyWidgetCell() {
		this(CellFactory.CELL_TYPE_DIY_WIDGET | CellFactory.CELL_PROPERTY_MASK_EDITABLE | CellFactory.CELL_PROPERTY_MASK_SIZEABLE | CellFactory.CELL_PROPERTY_MASK_DELETEABLE);
	}

	public DiyWidgetCell(int cellType) {
		super(cellType);
	}

}
