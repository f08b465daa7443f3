/*
 * Offers static file utilities that take a path string or a File: extension checks, deletion,
 * appending, writing, reading the first line or the whole file, and copying a single file or a
 * directory tree. The String overloads wrap the path in a File and delegate, and the byte
 * overloads without a range pass 0 and the array length. Failures do not propagate from the I/O
 * itself: most methods print the stack trace and report false, an empty string or null, while the
 * copy methods print a message and stop. copyFolder is the only instance method, and it recurses
 * into itself for subdirectories.
 */
package com.RenveNia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;

public class WmFile {

    //判断是否是图片格式
    public static boolean isPhotoType(String filename) {
        boolean result = false;
        // The extension is compared case-insensitively with only four names, so "a.PNG" matches
        // but "a.jpeg" gives false. A name without a dot, or a null name, gives an extension of ""
        // and therefore false.
        String ext = getExtName(filename);
        if (ext.compareToIgnoreCase("png") == 0) {
            result = true;
        } else if (ext.compareToIgnoreCase("jpg") == 0) {
            result = true;
        } else if (ext.compareToIgnoreCase("gif") == 0) {
            result = true;
        } else if (ext.compareToIgnoreCase("bmp") == 0) {
            result = true;
        }
        return result;
    }

    //获得文件的扩展名，如 "mp3"
    public static String getExtName(String filename) {
        String ext = "";
        try {
            // Takes the text after the last dot, so "a.tar.gz" gives "gz" and "name." gives "".
            // With no dot the result stays "", and a null name throws here, is swallowed, and also
            // gives "".
            int dot = filename.lastIndexOf(".");
            if (dot >= 0) {
                ext = filename.substring(dot + 1);
            }
        } catch (Exception ex) {

        }
        return ext;
    }

    //获得文件的扩展名，如 "mp3"
    public static String getExtName(File f) {
        return getExtName(f.getAbsolutePath());
    }

    //删除文件
    public static void delete(String filePathAndName) {
        try {
            // Does nothing when the path does not exist. The boolean returned by File.delete is
            // not reported to the caller.
            File file = new File(filePathAndName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //追加文件：使用FileWriter
    public static boolean append(File filePathAndName, String fileContent) {
        boolean result = false;
        // Append mode creates a missing file and writes at its end, encoding the text with the
        // platform default charset. The BufferedWriter is flushed and closed, which also closes
        // fw, before try-with-resources closes fw again. A second close of an already closed
        // writer has no effect.
        try (FileWriter fw = new FileWriter(filePathAndName, true)) {
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(fileContent);
            bw.flush();
            bw.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //追加文件：使用FileOutputStream
    public static boolean append(File filePathAndName, byte[] fileContent, int start, int len) {
        boolean result = false;
        // Appends len bytes starting at index start. An out-of-range start or len throws
        // IndexOutOfBoundsException, which is caught and reported as false.
        try (FileOutputStream out = new FileOutputStream(filePathAndName, true)) {
            out.write(fileContent, start, len);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean append(String filePathAndName, String fileContent) {
        return append(new File(filePathAndName), fileContent);
    }

    public static boolean append(File filePathAndName, byte[] fileContent) {
        // A null array throws NullPointerException here, outside any catch, so it reaches the
        // caller. The write overload for byte arrays behaves the same way.
        return append(filePathAndName, fileContent, 0, fileContent.length);
    }

    public static boolean append(String filePathAndName, byte[] fileContent) {
        return append(new File(filePathAndName), fileContent);
    }

    //写文件：使用FileWriter，文件已存在时不写
    public static boolean write(File filePathAndName, String fileContent) {
        // Only this String overload refuses an existing file and returns false. The byte overloads
        // below truncate an existing file.
        if (filePathAndName.exists()) {
            return false;
        }

        boolean result = false;
        try (FileWriter fw = new FileWriter(filePathAndName)) {
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write(fileContent);
            bw.flush();
            bw.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //写文件：使用FileOutputStream
    public static boolean write(File filePathAndName, byte[] fileContent, int start, int len) {
        boolean result = false;
        // Without the append flag, FileOutputStream creates the file or truncates an existing one
        // before writing the range.
        try (FileOutputStream out = new FileOutputStream(filePathAndName)) {
            out.write(fileContent, start, len);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean write(String filePathAndName, String fileContent) {
        return write(new File(filePathAndName), fileContent);
    }

    public static boolean write(File filePathAndName, byte[] fileContent) {
        return write(filePathAndName, fileContent, 0, fileContent.length);
    }

    public static boolean write(String filePathAndName, byte[] fileContent) {
        return write(new File(filePathAndName), fileContent);
    }

    //读文件：从开头读一行文本，以换行符结束
    public static String read(File filePathAndName) {
        String result = "";
        // Returns only the first line, without its terminator. An empty file makes readLine return
        // null, so the result is null, while a missing or unreadable file leaves the result as the
        // empty string.
        try (FileReader fr = new FileReader(filePathAndName)) {
            BufferedReader br = new BufferedReader(fr);
            String line = "";
            line = br.readLine();
            result = line;
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String read(String filePathAndName) {
        return read(new File(filePathAndName));
    }

    //读文件：读取文件所有内容
    public static byte[] readAll(String fileAndPath) {
        File file = new File(fileAndPath);
        // A missing path or a directory gives null, and so does any read error below.
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        // One array sized from file.length() holds the whole content and is filled by a single
        // read call from offset 0.
        byte[] b = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(b, 0, b.length);
            return b;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 复制单个文件
     *
     * @param oldPath$Name String 原文件路径如：c:/test.txt
     * @param newPath$Name String 复制后路径如：f:/test.txt
     */
    public static void copyFile(String oldPath$Name, String newPath$Name) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath$Name);
            // When the source does not exist, nothing is copied or printed. Otherwise the target
            // is created or truncated, and the source is streamed through a 1444-byte buffer that
            // prints the running total after each chunk: a 3000-byte file prints 1444, 2888 and
            // then 3000.
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath$Name); //读入原文件
                        FileOutputStream fs = new FileOutputStream(newPath$Name)) {
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径如：c:/test
     * @param newPath String 复制后路径如：f:/test/sub
     */
    public void copyFolder(String oldPath, String newPath) {
        try {
            (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
            File dir = new File(oldPath);
            // list() gives bare child names, or null when oldPath is not a readable directory. In
            // that case file.length throws and the catch below handles it.
            String[] file = dir.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // Adds a separator only when oldPath lacks a trailing one, so "/a/" with "b" and
                // "/a" with "b" both give "/a/b".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    // Each file is copied in 5 KB chunks to newPath/name, truncating any file of
                    // that name already there.
                    try (FileInputStream input = new FileInputStream(temp);
                            FileOutputStream output = new FileOutputStream(newPath + "/" + temp.getName())) {
                        byte[] b = new byte[1024 * 5];
                        int len;
                        while ((len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        output.flush();
                    }
                }
                if (temp.isDirectory()) {//如果是子文件夹
                    // Each recursive call has its own catch, so a failure inside a subfolder stops
                    // only that subfolder and this loop continues. A failure on a file at this
                    // level skips the remaining entries of this level.
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();

        }
    }


}
