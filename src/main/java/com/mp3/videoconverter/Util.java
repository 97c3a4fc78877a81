package com.mp3.videoconverter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import net.video.trimmer.util.FileSizeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

	public static final int MIN_FILE_SIZE = 10;
	/**
	 * Forms the duration string using the provided start time and end time
	 * @param sTime - start time in seconds
	 * @param eTime - end time in seconds
	 * @return
	 */
	public static String getDurationString(int sTime, int eTime)
	{
		String dString = null;
		String start = convertTime(sTime);
		String end = convertTime(eTime);
		
		dString = start+"/"+end;
		Log.w("trimming : ", dString);
		return dString;
	}
	
	/**
	 * Splits whole seconds into hours, minutes and seconds, e.g. 3725 gives "01:02:05"; hours are
	 * not wrapped, so 360000 gives "100:00:00".
	 */
	public static String convertTime(int second)
	{
		int hh = second/ 3600;
		int nn = (second% 3600) / 60;  
		int ss = (second% 3600) % 60;
		return twoDigitString(hh) + ":"+ twoDigitString(nn) +":"+
			twoDigitString(ss);
	}
	
	/**
	 * Calculates the file size in bytes for the given file name   
	 * @param fileNm - file name to get the file size
	 * @return long type value holds the file size
	 */
	public static long getFileSize(String fileNm)
	{

		long fileSize = 0;

		try
		{
			File f = new File(fileNm);
			// File.length() returns 0 for a missing file, so a missing file and an empty file look
			// the same here.
			fileSize = f.length();
		}
		catch (Exception ex){ 
	    }
		return fileSize;
	}
	/**
	 * Returns the specified file size as required
	 * @param fileSize - file size
	 * @return String holds the human understandable form of the file size
	 */
	public static String getFileSizeInFormat(long fileSize)
	{
		// If formatting throws, the caller gets this time-shaped placeholder rather than a size.
		String fSize = "00:00";
		try
		{
			fSize = FileSizeFormatter.formatFileSize(fileSize);
		}
		catch (Exception ex){ 
	    }
		return fSize;
	}

	/**
	 * Returns the last segment of the given path without its extension, e.g. "clip.mp3" gives "clip".
	 * @param path - file path
	 * @return String object holds the file name
	 */
	public static String getFileName(String path)
	{
		String name = new File(path).getName();
		return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
	}

	/**
	 * Returns the extension of the provided file name   
	 * @param fileName - file name 
	 * @return String object holds the file extension name
	 */
	public static String getFileExt(String fileName)
	{
		// Everything after the last dot; a name with no dot comes back whole, since lastIndexOf
		// gives -1 and the substring starts at 0.
		return fileName.substring((fileName.lastIndexOf(".")+1),fileName.length());
	}

	/**
	 * Pads 0(zero) before the provided time unit IF it is a single digit.
	 * @param n - time to pad 0 if needed
	 * @return String type 
	 */
	private static String twoDigitString(int n) 
	{
	   // Negative values are not padded: -5 gives "-5".
	   return(n==0)?"00":(n/10==0)?"0"+n:String.valueOf(n);
	}
	/**
	 * Copy file from source to destination
	 * @param src - source file
	 * @param dst - destination file path
	 * @throws IOException
	 */
	public static void copyFiles(File src, File dst) throws IOException 
	{
		
		try (InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst))
		{
			// Transfer bytes from in to out; both streams are closed whether the copy ends or throws.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) 
			{
				out.write(buf, 0, len);
			}
		}

	}	
	/**
	 * Displays an alert dialog asking for deletion of a video/audio file.
	 * @param context
	 * @param fileNm
	 */

	public static void deleteDialog(final Context context,final String fileNm)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("Delect");
		dialog.setMessage("Are you sure?\nWant toDelete File");
		// The result of delete() is ignored.
		dialog.setPositiveButton("Delete" , new DialogInterface.OnClickListener() {

		    public void onClick(DialogInterface dialogInterface,int which)
		    {
		    	File delete = new File(fileNm);
        		delete.delete();
		    }
		});

		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

		    public void onClick(DialogInterface dialogInterface,int which){
		     
		    }
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * Renaming the given file name with the new name provided
	 * @param file - file name which has to be renamed.
	 * @param newFileNm - new file name.
	 * @return - true if renaming is success or false if renaming fails.
	 */
	public static boolean renameFile(File file, String newFileNm) 
	{
		boolean flag = false;
		
		
		// Refuses to overwrite: if the target name already exists in the same folder, false is
		// returned and nothing is renamed.
		File newNamefile = new File(file.getParent(),newFileNm); 
		if(newNamefile.exists()) 
		{
			return false;
		}
		if(file.exists()) 
		{
			flag = file.renameTo(newNamefile);
		}
		
		return flag;
	}
	/**
	 * Displays a dialog asking for a new name of the given file and renames it.
	 * @param path
	 * @param context
	 */
	public static void renameDialog(final String path,final Context context)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("Rename");
		dialog.setMessage("Rename File:");


		final EditText input = new EditText(context);
		// Prefills the editor with the last path segment minus its extension.
		input.setText(getFileName(path));

		dialog.setView(input);

		dialog.setPositiveButton("Rename" , new DialogInterface.OnClickListener() {
		
		    public void onClick(DialogInterface dialogInterface,int which)
		    {
		    	String newName = input.getText().toString();
		    	// The original extension is always reattached, so the user edits only the base
		    	// name.
		    	if(!renameFile(new File(path),newName+"."+Util.getFileExt(path)))
		    	{
		    		Toast.makeText(context, "File name exist or Invalid Name..", Toast.LENGTH_SHORT).show();
		    	}
		    }
		});

		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

		    public void onClick(DialogInterface dialogInterface,int which){
		    	Toast.makeText(context, "File saved into " + path, Toast.LENGTH_SHORT).show();
		    	
		    }
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}
}
