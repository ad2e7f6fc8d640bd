// Stand-in for the maker's back-end server (cannot be had): the renderer of guides, reports and sheets,
// reduced to a one-page PDF that lists the lines it is given.
package com.ei.hcp.server.render;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Pdf {

	private Pdf() {
	}

	/** A valid single-page PDF (A4, Helvetica 10pt) showing the title and then each line; lines past the page are dropped. */
	public static byte[] of(String title, List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 800 Td (").append(escape(title)).append(") Tj /F1 10 Tf");
		int shown = 0;
		for (String line : lines) {
			if (++shown > 60) {
				break;
			}
			text.append(" 0 -12 Td (").append(escape(line)).append(") Tj");
		}
		text.append(" ET");
		List<String> objects = new ArrayList<String>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
		objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
		objects.add("<< /Length " + content.length + " >>\nstream\n" + text + "\nendstream");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(out.size());
			write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		int xref = out.size();
		StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) {
			table.append(String.format("%010d 00000 n \n", offset));
		}
		table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		write(out, table.toString());
		return out.toByteArray();
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : String.valueOf(s).toCharArray()) {
			if (c == '(' || c == ')' || c == '\\') {
				b.append('\\');
			}
			b.append(c < 256 ? c : '?');
		}
		return b.toString();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes, 0, bytes.length);
	}
}
