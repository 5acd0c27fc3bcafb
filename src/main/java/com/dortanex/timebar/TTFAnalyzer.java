/*
 * Pulls one string out of an sfnt font. getTtfFontName checks the version and walks the table
 * directory for the name table's offset, then hands it to readName, which scans that table's name
 * records. Every read goes through one RandomAccessFile, which try-with-resources closes. A short
 * file or any IOException gives null.
 */
package com.dortanex.timebar;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

//Reads a name record from the 'name' table of a TrueType/OpenType font file
public class TTFAnalyzer
{
	//Returns name record id (1 is the family name) or null when the file has none or is not a font
	public String getTtfFontName(String path, int id)
	{
		try (RandomAccessFile file = new RandomAccessFile(path, "r"))
		{
			//sfnt version: 0x00010000 or 'true' for TrueType outlines, 'OTTO' for CFF outlines
			int version = file.readInt();
			if (version != 0x00010000 && version != 0x74727565 && version != 0x4F54544F)
			{
				return null;
			}
			int numTables = file.readUnsignedShort();

			//Table records: tag, checksum, offset, length
			for (int i = 0; i < numTables; i++)
			{
				// The directory begins after the 12-byte header, and each record is 16 bytes, so
				// table 2's tag is at 12 + 32 = 44.
				file.seek(12 + 16 * i);
				if (file.readInt() == 0x6E616D65) //'name'
				{
					file.skipBytes(4);
					// Skips the checksum; the offset is masked to unsigned so values past 2^31
					// stay positive.
					return readName(file, file.readInt() & 0xFFFFFFFFL, id);
				}
			}
		}
		catch (IOException e)
		{
			//Unreadable or cut short: not a font
		}
		return null;
	}

	//Prefers an English Windows record; otherwise takes the first record with the id
	private String readName(RandomAccessFile file, long table, int id) throws IOException
	{
		file.seek(table + 2);
		int count = file.readUnsignedShort();
		long storage = table + file.readUnsignedShort();
		String found = null;

		for (int i = 0; i < count; i++)
		{
			// Records start 6 bytes in, after format, count and storage offset, and are 12 bytes
			// each.
			file.seek(table + 6 + 12 * i);
			int platform = file.readUnsignedShort();
			int encoding = file.readUnsignedShort();
			int language = file.readUnsignedShort();
			//Mac records other than Roman (encoding 0) use multi-byte encodings and are skipped
			if (file.readUnsignedShort() != id || (platform == 1 && encoding != 0))
			{
				continue;
			}
			byte[] text = new byte[file.readUnsignedShort()];
			file.seek(storage + file.readUnsignedShort());
			file.readFully(text);

			// Returns at once, so later records are never read.
			if (platform == 3 && language == 0x409)
			{
				return new String(text, StandardCharsets.UTF_16BE);
			}
			if (found == null)
			{
				//Unicode and Windows records are UTF-16BE; Mac records are one byte a character
				//(Mac Roman, read as Latin-1, which agrees with it for ASCII)
				found = (platform == 1) ? new String(text, StandardCharsets.ISO_8859_1) : new String(text, StandardCharsets.UTF_16BE);
			}
		}
		return found;
	}
}
