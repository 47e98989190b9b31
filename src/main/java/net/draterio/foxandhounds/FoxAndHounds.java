/*
 * Saves and restores a board game's position and runs its options menu around a CustomDrawView,
 * which does the drawing and play. onCreate builds the view, restores the saved position through
 * readSettings, then sends every touch to the view. onPause copies the view's title, size, move
 * count, solved flag, selection, state and both history stacks into one XML element, and writes it
 * to the app-private file Settings.xml through xmlToString. Menu picks call start, undo or redo on
 * the view, or open the Instructions screen. The next onCreate reads the file that onPause wrote,
 * so the attribute names in both methods must stay identical.
 */
package net.draterio.foxandhounds;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import net.draterio.library.Instructions;
import net.draterio.library.WahActivity;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/* This is the main activity which takes over the smaller issues of menus to the
 * ActivityCommon class and otherwise deals with callbacks and
 * interactions between it and CustomDrawView.
 *
 */
public class FoxAndHounds extends WahActivity {
	/**
	 * Set once in onCreate and never read, so it has no effect on behaviour.
	 */
	private static boolean sAlreadyShown = false;

	/**
	 * These are distinct ids from Menu.FIRST + 1 to Menu.FIRST + 4. populateMenu registers them
	 * and applyMenuChoice switches on the same constants, so both must change together.
	 */
	private static final int MenuReset = Menu.FIRST + 1;
	private static final int MenuAbout = Menu.FIRST + 2;
	private static final int MenuUndo = Menu.FIRST + 3;
	private static final int MenuRedo = Menu.FIRST + 4;

	private CustomDrawView mMainView; // custom drawing area


	// Initialise the menu options
	@Override
	public void populateMenu(Menu menu) {
		menu.add(Menu.NONE, MenuReset, Menu.NONE, R.string.reset);
		menu.add(Menu.NONE, MenuAbout, Menu.NONE, R.string.about);
		menu.add(Menu.NONE, MenuUndo, Menu.NONE, R.string.undo);
		menu.add(Menu.NONE, MenuRedo, Menu.NONE, R.string.redo);
	}

	// Turn an Xml document into a string, used to save state
	public static void xmlToString(Node node, StringBuilder sb) {
		// Start with the left paren
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// Only element nodes are written; text, comment and other node kinds add nothing, and
			// attribute values are copied as they are. The saved game element has attributes but
			// no children, so it comes out as one line such as <game title="x" moves="3"/>
			// followed by a newline.
			sb.append("<");
			sb.append(node.getNodeName());

			// Add the attributes, if any...
			final NamedNodeMap attrs = node.getAttributes();
			if (null != attrs) {
				for (int i = 0; i < attrs.getLength(); i++) {
					final Node attr = attrs.item(i);

					sb.append(" ");
					sb.append(attr.getNodeName());
					sb.append("=\"");
					sb.append(attr.getNodeValue());
					sb.append("\"");
				}
			}

			// Any children?
			final NodeList children = node.getChildNodes();
			// An element with children writes each child recursively, in order, and then gets a
			// separate closing tag; a childless element is closed with />.
			if (null != children && children.getLength() != 0) {
				sb.append(">\n");
				for (int i = 0; i < children.getLength(); i++) {
					// Recurse
					xmlToString(children.item(i), sb);
				}
				sb.append("</");
				sb.append(node.getNodeName());
				sb.append(">");
			} else {
				sb.append("/>");
			}
			sb.append("\n");
		}
	}

	// Write the game out to Settings.xml
	@Override
	public void onPause() {
		super.onPause();
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final Document document = builder.newDocument();

			// Create the top-level element
			final Node game = document.createElement("game");
			document.appendChild(game);

			// Add the attributes
			final NamedNodeMap atts = game.getAttributes();
			Attr att = document.createAttribute("title");
			atts.setNamedItem(att);
			// The value is set after the attribute is put in the map, which still works because
			// the map holds this same Attr object.
			att.setNodeValue(mMainView.getTitle());
			att = document.createAttribute("dimensions");
			atts.setNamedItem(att);
			att.setNodeValue(String.valueOf(mMainView.getDimensions()));
			att = document.createAttribute("moves");
			atts.setNamedItem(att);
			att.setNodeValue(String.valueOf(mMainView.getMoves()));
			att = document.createAttribute("solved");
			atts.setNamedItem(att);
			att.setNodeValue(String.valueOf(mMainView.getSolved()));
			att = document.createAttribute("selected");
			atts.setNamedItem(att);
			att.setNodeValue(mMainView.getSelected());
			att = document.createAttribute("state");
			atts.setNamedItem(att);
			att.setNodeValue(mMainView.getState());
			att = document.createAttribute("undo");
			atts.setNamedItem(att);
			// Each history stack is saved as its entries joined with #, bottom first. An empty
			// stack becomes an empty string, which setStack skips on reload.
			att.setNodeValue(mMainView.getStack(true));
			att = document.createAttribute("redo");
			atts.setNamedItem(att);
			att.setNodeValue(mMainView.getStack(false));

			// MODE_PRIVATE replaces any earlier file, so only the latest position is kept.
			final FileOutputStream output = openFileOutput("Settings.xml", MODE_PRIVATE);

			final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));
			final StringBuilder sb = new StringBuilder();
			// The declaration and the element are written with no newline between them.
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
			xmlToString(document.getDocumentElement(), sb);
			// The resources close in reverse order, writer first, so its buffer is flushed before
			// the stream closes. Parser and I/O failures are caught below and dropped, so a pause
			// never throws from here.
			try (output; writer) {
				writer.write(sb.toString());
				writer.flush();
			}
		} catch (final ParserConfigurationException | FactoryConfigurationError | IOException e) {
		}
	}

	// Menu selection processor, note the MenuReset call to the mMainView
	@Override
	public boolean applyMenuChoice(MenuItem item) {
		switch (item.getItemId()) {
			case MenuReset:
				mMainView.start();
				return true;
			case MenuAbout:
				// The request code reuses MenuAbout; no result is handled.
				startActivityForResult(new Intent(this, Instructions.class), MenuAbout);
				return true;
			case MenuUndo:
				mMainView.undo();
				return true;
			case MenuRedo:
				mMainView.redo();
				return true;
		}
		// Returning false for unknown ids lets WahActivity.onOptionsItemSelected fall back to the
		// default Activity handling.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view must exist before readSettings runs, because readSettings pushes the saved
		// values into it.
		mMainView = new CustomDrawView(this); // Link the mainview to the custom drawing class
		setContentView(mMainView);

		setTheme(android.R.style.Theme_Material_Light);
		setFullScreen();

		readSettings();

		// The raw float coordinates are truncated to ints and passed with the action code, so the
		// view sees down, move and up events alike; returning true consumes every event.
		mMainView.setOnTouchListener((v, e) -> {
			final Point loc = new Point((int) e.getX(), (int) e.getY());
			mMainView.touchedAt(e.getAction(), loc);
			mMainView.performClick(); // merely to keep Lint quiet
			return true;
		});

		handleRoundedCorners(mMainView);
		if (!sAlreadyShown) {
			sAlreadyShown = true;
		}
	}

	// Read the Settings.xml file and restore current position
	private void readSettings() {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final Document document;

			try {
				// On first launch there is no file yet, so openFileInput throws and the view keeps
				// its starting position. Content that can't be parsed returns the same way.
				document = builder.parse(openFileInput("Settings.xml"));
			} catch (final SAXException | IOException e) {
				return;
			}
			if (document == null) return;
			// Each attribute below is optional, and a missing one leaves that value as the view
			// already has it.
			final Node game = document.getElementsByTagName("game").item(0);
			if (null != game.getAttributes().getNamedItem("title")) {
				final Node node = game.getAttributes().getNamedItem("title");
				mMainView.setTitle(node.getNodeValue());
			}
			if (null != game.getAttributes().getNamedItem("dimensions")) {
				final Node node = game.getAttributes().getNamedItem("dimensions");
				// If a number fails to parse, the catch stops the restore at that point, so
				// earlier values stay applied and later ones are not. For example, a bad moves
				// value keeps the title and size but skips solved, selection, state and both
				// stacks.
				mMainView.setDimensions(Integer.parseInt(node.getNodeValue()));
			}
			if (null != game.getAttributes().getNamedItem("moves")) {
				final Node node = game.getAttributes().getNamedItem("moves");
				mMainView.setMoves(Integer.parseInt(node.getNodeValue()));
			}
			if (null != game.getAttributes().getNamedItem("solved")) {
				final Node node = game.getAttributes().getNamedItem("solved");
				mMainView.setSolved(Boolean.parseBoolean(node.getNodeValue()));
			}
			if (null != game.getAttributes().getNamedItem("selected")) {
				final Node node = game.getAttributes().getNamedItem("selected");
				mMainView.setSelected(node.getNodeValue());
			}
			if (null != game.getAttributes().getNamedItem("state")) {
				final Node node = game.getAttributes().getNamedItem("state");
				mMainView.setState(node.getNodeValue());
			}
			if (null != game.getAttributes().getNamedItem("undo")) {
				final Node node = game.getAttributes().getNamedItem("undo");
				mMainView.setStack(node.getNodeValue(), true);
			}
			if (null != game.getAttributes().getNamedItem("redo")) {
				final Node node = game.getAttributes().getNamedItem("redo");
				mMainView.setStack(node.getNodeValue(), false);
			}
		} catch (NumberFormatException | ParserConfigurationException | FactoryConfigurationError ignored) {
		}
	}
}
