/*
 * Builds public resource declarations from an R.java file (first argument) and a resource folder
 * (second argument). It reads each R class's int fields into a map from type to name to hex id. It
 * then scans the resource folder to find which resources are actually defined and keeps the R.java
 * id of each one. It writes values/public_ids.xml with every R.id name and values/public.xml with
 * one public entry per kept resource, sorted by type and then name.
 */
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step: pins every resource that res/ defines to the id the first commit's R.java gives it.
 * Usage: java build/PublicXml.java R.java RES_DIR. Writes RES_DIR/values/public_ids.xml (every R.id
 * declared) and RES_DIR/values/public.xml (a public entry for each defined resource).
 */
public class PublicXml {
	public static void main(String[] args) throws Exception {
		Map<String, Map<String, String>> r = new LinkedHashMap<>();
		Pattern cls = Pattern.compile("public static final class (\\w+)");
		// Only int fields written with no spaces around '=' and a hex value match, so "public
		// static final int title=0x01;" yields the name title and the id 0x01.
		Pattern field = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+);");
		Map<String, String> current = null;
		for (String line : Files.readAllLines(new File(args[0]).toPath())) {
			Matcher m = cls.matcher(line);
			if (m.find()) {
				// Each class header picks the map that later field lines fill. computeIfAbsent
				// merges a class seen twice. The styleable class sets current to null, so all its
				// fields are skipped until the next class header.
				current = m.group(1).equals("styleable") ? null : r.computeIfAbsent(m.group(1), k -> new TreeMap<>());
				continue;
			}
			m = field.matcher(line);
			if (current != null && m.find()) current.put(m.group(1), m.group(2));
		}
		File res = new File(args[1]);
		Map<String, Map<String, String>> defined = new TreeMap<>();
		// Every R.id entry counts as defined even if no res file declares it, so every id gets a
		// public entry.
		defined.put("id", new TreeMap<>(r.get("id")));
		for (File dir : res.listFiles()) {
			// Qualifiers after the first dash are dropped, so "drawable-hdpi" becomes "drawable"
			// and "values-en" becomes "values".
			String type = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (!type.equals("values")) {
					// A file resource is named by its file name without extension, and a
					// nine-patch loses ".9" too: "bg.9.png" gives "bg", "main.xml" gives "main".
					define(defined, r, type, f.getName().replaceFirst("(\\.9)?\\.[^.]+$", ""));
					continue;
				}
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
				for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (!(n instanceof Element)) continue;
					Element e = (Element) n;
					String tag = e.getTagName();
					// Attributes declared inside a declare-styleable become attr resources. Names
					// starting with "android:" refer to platform attributes and are not looked up.
					if (tag.equals("declare-styleable")) {
						for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling())
							if (a instanceof Element && !((Element) a).getAttribute("name").startsWith("android:"))
								define(defined, r, "attr", ((Element) a).getAttribute("name"));
						continue;
					}
					if (tag.equals("public")) continue;
					// An item element takes its type from its type attribute. Tags ending in
					// "array" (string-array, integer-array) map to "array", and any other tag is
					// its own type, such as string or color.
					String t = tag.equals("item") ? e.getAttribute("type") : tag.endsWith("array") ? "array" : tag;
					define(defined, r, t, e.getAttribute("name"));
				}
			}
		}
		File values = new File(res, "values");
		values.mkdirs();
		try (PrintWriter ids = new PrintWriter(new File(values, "public_ids.xml"), "UTF-8");
				PrintWriter pub = new PrintWriter(new File(values, "public.xml"), "UTF-8")) {
			ids.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
			pub.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
			for (String name : r.get("id").keySet()) ids.println("  <item type=\"id\" name=\"" + name + "\"/>");
			for (Map.Entry<String, Map<String, String>> t : defined.entrySet())
				for (Map.Entry<String, String> e : t.getValue().entrySet())
					pub.println("  <public type=\"" + t.getKey() + "\" name=\"" + e.getKey() + "\" id=\"" + e.getValue() + "\"/>");
			ids.println("</resources>");
			pub.println("</resources>");
		}
	}

	private static void define(Map<String, Map<String, String>> defined, Map<String, Map<String, String>> r, String type, String name) {
		Map<String, String> ids = r.get(type);
		// R.java fields use underscores where resource names have dots, so "Theme.App" is looked
		// up as "Theme_App" but written out with its dot.
		String id = ids == null ? null : ids.get(name.replace('.', '_'));
		if (id == null) {
			System.err.println("PublicXml: " + type + "/" + name + " is not in R.java");
			return;
		}
		defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name, id);
	}
}
