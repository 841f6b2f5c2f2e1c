package com.cyvedex.util.excel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Stand-in for the maker's Excel utility: a titled column for each cell added, a row for each item.
 */
public class ExcelSheet<T> {
	private final String name;
	private final List<String> titles = new ArrayList<>();
	private final List<Integer> widths = new ArrayList<>();
	private final List<Function<T, Object>> values = new ArrayList<>();
	private List<T> dataList = new ArrayList<>();

	ExcelSheet(String name) {
		this.name = name;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	/**
	 * The column shows the item's property of that name.
	 */
	public ExcelSheet<T> addCell(String title, int width, String fieldName) {
		return addCell(title, width, item -> new BeanWrapperImpl(item).getPropertyValue(fieldName));
	}

	public ExcelSheet<T> addCell(String title, int width, Function<T, Object> value) {
		titles.add(title);
		widths.add(width);
		values.add(value);
		return this;
	}

	void write(Workbook workbook) {
		Sheet sheet = workbook.createSheet(name);
		Row header = sheet.createRow(0);
		for (int i = 0; i < titles.size(); i++) {
			sheet.setColumnWidth(i, widths.get(i) * 256);
			header.createCell(i).setCellValue(titles.get(i));
		}
		for (int r = 0; r < dataList.size(); r++) {
			Row row = sheet.createRow(r + 1);
			for (int i = 0; i < values.size(); i++) {
				Object value = values.get(i).apply(dataList.get(r));
				row.createCell(i).setCellValue(value == null ? "" : value.toString());
			}
		}
	}
}
