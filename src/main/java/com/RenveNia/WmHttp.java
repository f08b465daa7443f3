/*
 * Fetches HTTP responses either as text or into a local file. The full downloadFile builds and
 * sends the request, requires a positive Content-Length, then passes the response stream to
 * writeToFileFromInputStream. That method copies the stream in 4096-byte chunks, updates
 * m_iProgress and calls the Listener. stop() sets the shared m_bExit flag, which ends that copy
 * loop from another thread, and each download method clears the flag on entry. m_State is set only
 * by the full downloadFile.
 */
package com.RenveNia;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WmHttp
{
    public enum State
    {
		NOTSTART,
        DOWNLOADING,
        FAILED,
        SUCCESS,
    }

    /**
     * onGetFileStart receives the declared size, while the progress and end callbacks here receive
     * byte counts, not percentages; iCmd is the caller's value, passed through unchanged.
     */
    public interface Listener
    {
        public void	 onGetFileStart(int iCmd,int iSize);
		public void	 onGetFileProgress(int iCmd,int iProgress);
		public void	 onGetFileEnd(int iCmd,int iProgress);
        public boolean onGetFileBuffer(int iCmd,byte[] bytes,int iLen);
        public void onStorProgress(int iCmd,int iTotal, int iNow);
    }
    
    /**
     * Volatile because stop() may run on another thread; the copy loop reads it once per chunk.
     */
    private volatile boolean m_bExit   = false;
    /**
     * From 0 to 100 while copying, 100 after a completed copy, and -1 after rejected input or an
     * exception.
     */
    private int  m_iProgress  = 0;
    private Listener m_Listener = null;
    private State m_State = State.NOTSTART;
    
    public WmHttp(Listener listener)
    {
        m_Listener = listener;
        m_iProgress = 0;
        m_State = State.NOTSTART;
    }
    
    public int getProgress()
    {
        return m_iProgress;
    }
    
    public State getState()
    {
        return m_State;
    }
    
	public void reset()
    {
		m_iProgress = 0;
        m_State = State.NOTSTART;
	}
    
    /* SimpleDownload */
    public String downloadFile(String strUrl,String strCharset)
    {
        StringBuffer strBuffer = new StringBuffer();
        m_bExit = false;
        BufferedReader in = null;
        try
        {
            URL		url	= new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), strCharset));
            while(true)
            {
                String line = in.readLine();
                if (line==null) break;
                // readLine strips any line ending, so each line is re-terminated with \n and the
                // last line gains one even if the body lacked it; after an exception the text read
                // so far, possibly empty, is returned.
                strBuffer.append(line+"\n");
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                in.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return strBuffer.toString();
    }
	
	public String downloadLine(String strUrl,String strCharset)
    {
		m_bExit = false;
        BufferedReader in = null;
		String strLine   = null;
        try
        {
            URL		url	= new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), strCharset));
			// Only the first line is read; null means an empty body or a failed request.
			strLine = in.readLine();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                in.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return strLine;
    }

	public boolean downloadFile(int iCmd,String strUrl,String strFile)
	{
		return downloadFile(iCmd,strUrl,null,null,null,null,null,strFile);
	}
    
	public boolean downloadFile(int   iCmd,
                                String     strUrl,
                                String     strCookie,
                                String     strMethod,//"POST","GET"
                                String     strContentType,
                                String     strContentStr,
                                byte[]	   postBuf,
                                String     strFile)
	{
        m_State = State.DOWNLOADING;
		m_bExit = false;
        // The POST checks below are case-sensitive, so only the exact string POST enables a
        // request body.
        if( strMethod == null )
            strMethod = "GET";
		HttpURLConnection	conn = null;
		boolean bFlag	  = false;
		try
        {
			URL	url = new URL(strUrl);
			conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(strMethod);
			if( strCookie != null )
			{
				strCookie = strCookie.trim();
				if (!strCookie.equals(""))
				{
					// The trimmed value becomes the session-id cookie; a blank value adds no
					// header.
					conn.setRequestProperty("Cookie","ASP.NET_SessionId=" + strCookie);
				}
			}
			if( strContentType != null )
			{
                strContentType = strContentType.trim();
				if (!strContentType.equals(""))
				{
					conn.setRequestProperty("Content-Type", strContentType);
				}
			}
            if( strMethod.equals("POST") )
            {
                // Must come before connect(), because HttpURLConnection refuses this change once
                // connected.
                conn.setDoOutput(true);
            }
			conn.connect();

			if( postBuf != null && strMethod.equals("POST") )
			{
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(postBuf);
                out.flush();
                out.close(); // flush and close
			}
            InputStream input  = null;
            int         length = 0;
            input  = conn.getInputStream();
            length = conn.getContentLength();
            // getContentLength is -1 when the server declares no length, so such responses end as
            // FAILED; the copy needs a positive total to compute percentages.
            if( length <= 0 )
            {
                throw new Exception("无法获取文件大小");
            }
            if( input == null )
            {
                throw new Exception("无法获取InputStream");
            }
            bFlag = writeToFileFromInputStream(iCmd,strFile,input,length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // A copy ended by stop() also returns false, so it ends FAILED with progress -1.
        if( bFlag )
        {
            m_State = State.SUCCESS;
            m_iProgress = 100;
        }
        else
        {
            m_State = State.FAILED;
            m_iProgress = -1;
        }

		return bFlag;
	}
	

	public boolean writeToFileFromInputStream(int iCmd,String strFile,InputStream input,int iLen)
	{
        boolean bFlag = false;
		// Clearing the flag here discards a stop() issued while the request was still being sent;
		// only a stop() during the loop below takes effect.
		m_bExit = false;
        m_iProgress = 0;
		// Rejected input returns before onGetFileStart, so the listener hears nothing, and m_State
		// is left as it was.
		if( strFile == null )
        {
            m_iProgress = -1;
			return false;
        }
		strFile = strFile.trim();
		if( strFile.equals("") )
        {
            m_iProgress = -1;
            return false;
        }
        if( input == null )
        {
            m_iProgress = -1;
            return false;
        }
        if( iLen <= 0 )
        {
            m_iProgress = -1;
            return false;
        }
		m_Listener.onGetFileStart(iCmd,iLen);
		OutputStream output	  = null;
        try
        {
            File file	= new File(strFile);
            output = new FileOutputStream(file);
            byte[] bytes = new byte[4096];
            int	   iRead = 0;
            long   iTotal = 0;
            
            // The byte count is never compared with iLen, so a body shorter than declared still
            // succeeds.
            while( !m_bExit )
            {
				long   iPercent = 0;
                
                iRead = input.read(bytes);
                if (iRead == -1)
                {
					break;
                }
				output.write(bytes, 0, iRead);
                iTotal += iRead;
                // long keeps iTotal*100 from overflowing past about 21 MB; e.g. iLen 10000 after
                // 4096 bytes gives 409600/10000 = 40, and the value is clamped below if more than
                // iLen arrives.
                iPercent = iTotal*100/iLen;
				m_Listener.onGetFileProgress(iCmd,(int)iTotal);
                
				if(iPercent >= 100) iPercent = 100;
                m_iProgress = (int)iPercent;
            }

			output.flush();

			// Also reached after stop(), with the partial count; the partial file is left on disk.
			m_Listener.onGetFileEnd(iCmd,(int)iTotal);
            
            bFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
			bFlag = false;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        if( bFlag )
        {
            m_iProgress = 100;
        }
        else
        {
            m_iProgress = -1;
        }
        // A stopped copy keeps progress 100 but returns false.
        if( m_bExit )
            bFlag = false;
		return bFlag;
	}

    
    public void stop()
    {
        m_bExit = true;
    }
}
