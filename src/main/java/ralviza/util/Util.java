package ralviza.util;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * File and colour helpers.
 */
public class Util {
	private static final Logger LOGGER = LogManager.getLogger(); // log4j

	/**
	 * Lance la copie d'un fichier directement sur le système de fichier.
	 * @param src = Le fichier à copier
	 * @param dst = Le nouveau fichier copié
	 */
	public static void copyFile(File src, File dst) {
		LOGGER.debug("copyFile - Copie de '" + src.getAbsolutePath() + "' vers '" + dst.getAbsolutePath() + "'.");

		// The channels start as null so the finally block closes only those that were opened. If
		// the output cannot be opened, the input channel is still closed.
		FileChannel in = null;
		FileChannel out = null;
		try {
			in = new FileInputStream(src).getChannel();
			out  = new FileOutputStream(dst).getChannel();
			in.transferTo(0, in.size(), out);
		} catch (FileNotFoundException e) {
			LOGGER.error("Fichier non trouvé, impossible de copier '" + src.getAbsolutePath() + "' vers '" + dst.getAbsolutePath() + "'.", e);
			return;
		} catch (IOException ex) {
			LOGGER.error("Impossible de copier '" + src.getAbsolutePath() + "' vers '" + dst.getAbsolutePath() + "' : ", ex);
			return;
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LOGGER.error("Erreur lors de la fermeture du fichier '" + src.getAbsolutePath() + "'.", e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LOGGER.error("Erreur lors de la fermeture du fichier '" + src.getAbsolutePath() + "'.", e);
				}
			}
			LOGGER.debug("copyFile - Fin de la copie.");
		}
	}
	
	/**
	 * Convertit la couleur pour la propriété back-color du composant.
	 * @param color = La couleur en aiguillage
	 * @return La couleur en chaine String : sous le format #000000 (format hexa)
	 */
	public static String convertColorToString(int color) {
		// inverse l'ordre des octets rouge et bleu
		int red = (color & 0x0ff) << 16;
		// Green stays in place. For example 0x123456 gives 0x563412, printed as "#563412". The top
		// byte is dropped.
		int green = (color & 0x0ff00);
		int blue = (color & 0x0ff0000) >>> 16;
		int intcolor = red | green | blue;
		String strColor = Integer.toString(intcolor, 16);
		// Left-pads to six lowercase hex digits, so 0x10 (red 0x100000 after the swap) prints
		// "#100000".
		while (strColor.length() < 6) {
			strColor = "0" + strColor;
		}
		return "#" + strColor;
	}
	
	/**
	 * Récupère la couleur String et création l'objet couleur.
	 * @param color = La couleur de destination en String
	 * @return L'objet Color.
	 */
	public static Color convertStringToColor(String color) {
		// A random colour is returned whenever the input is null or neither form parses.
		Color c = new Color((float)Math.random(), (float)Math.random(), (float)Math.random());
		
		if (color != null && color.startsWith("#")) {
			// The '#' form is read as RRGGBB without the byte swap. A malformed value is decoded
			// outside the try, so its NumberFormatException reaches the caller.
			c = Color.decode(color);
		} else if(color != null){
			try {
				// The decimal form uses the same red and blue swap as convertColorToString, so
				// "255" gives pure red.
				int intColor = Integer.parseInt(color);
				int red = (intColor & 0x0ff) << 16;
				int green = (intColor & 0x0ff00);
				int blue = (intColor & 0x0ff0000) >>> 16;
				intColor = red | green | blue;
				c = new Color(intColor);
			} catch (Exception e) {
				// NOP
			}
		}
		return c;
	}
}
