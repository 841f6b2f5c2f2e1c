package com.cyvedex.util.excel;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Stand-in for the maker's Excel utility, over Apache POI: a workbook of sheets written to the
 * response as an .xlsx attachment.
 */
public class ExcelBook {
	private final List<ExcelSheet<?>> sheets = new ArrayList<>();

	public static ExcelBook builder() {
		return new ExcelBook();
	}

	public <T> ExcelSheet<T> createExcelSheet(String name) {
		ExcelSheet<T> sheet = new ExcelSheet<>(name);
		sheets.add(sheet);
		return sheet;
	}

	public void export(String fileName, HttpServletResponse response) {
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			for (ExcelSheet<?> sheet : sheets) {
				sheet.write(workbook);
			}
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
					+ URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20"));
			workbook.write(response.getOutputStream());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
