/*
 * Servlet that takes a PDF by POST and converts it to text. It returns that text as is, or, when a
 * DEFINITION parameter names a definition file, runs it through a Parser and returns the result as
 * XML. The PDF comes from the DATAFIELD multipart field when one is given, and otherwise from the
 * raw request body. Any failure is logged through the servlet context and rethrown as a
 * ServletException.
 */
package com.peltanor.pdf.web;

import com.peltanor.ocr.docparser.DocumentDef;
import com.peltanor.ocr.docparser.Parser;
import com.peltanor.ocr.docparser.data.DocumentSet;
import com.peltanor.pdf.PDFToTextConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;

public class PDFConvServer extends HttpServlet
{
    /**
     * Only POST is served; GET always fails with a ServletException.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        throw new ServletException("GET not allowed");
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        ServletContext servletContext = super.getServletContext();
        try
        {
            // Read the form parameters of the request
            String definitionFile = "";
            String formField = "";

            // DEBUG is on only for the value ON in any letter case, such as on or On.
            boolean debugEnabled = request.getParameter("DEBUG") != null && request.getParameter("DEBUG").toUpperCase().compareTo("ON") == 0;

            if (request.getParameter("DEFINITION") != null)
                definitionFile = request.getParameter("DEFINITION");

            if (request.getParameter("DATAFIELD") != null)
                formField= request.getParameter("DATAFIELD");

            if (debugEnabled)
            {
                // The file is not created; it only resolves a relative name so its absolute path
                // shows the working directory in the log.
                File dummy = new File("dummy1.txt");
                servletContext.log("Working directory: "+dummy.getAbsolutePath());
                servletContext.log("Definition file: " + definitionFile);
                servletContext.log("Form field: " + formField);
            }

            // Prepare output generation
            if (definitionFile.length() == 0 )
                response.setContentType("text/plain");
            else  response.setContentType("text/xml");
            // These headers tell clients and proxies not to cache the response.
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Cache-Control", "no-cache");
            response.setDateHeader("Expires", 0);

            byte[] fileBuffer;

            // Read the file to process from the form field
            if ( formField.length() > 0 )
            {
                InputStream stream = parseFormContent(request, formField);
                // Null means the request was not multipart or held no item with a non-empty file
                // name in that field.
                if (stream == null)
                    throw new ServletException("No file in form field " + formField);
                ByteArrayOutputStream bbuf = new ByteArrayOutputStream();
                // Copies in 100 KB blocks until end of stream, so the whole upload is held in
                // memory before conversion.
                byte[] buffer = new byte[100*1024];
                int read;
                while((read = stream.read(buffer)) != -1) {
                    bbuf.write(buffer, 0, read) ;
                }
                bbuf.close();
                stream.close() ;
                fileBuffer = bbuf.toByteArray();
            }

            // Read the contents of the request
            else
            {
                InputStream stream = request.getInputStream();

                // Read the whole content, also a body sent in chunks, which has no length
                fileBuffer = stream.readAllBytes();
                stream.close();
            }
            if (debugEnabled) System.out.println("Content length: " + fileBuffer.length);

            // Both input routes feed the converter from the same in-memory copy.
            InputStream  stream = new ByteArrayInputStream(fileBuffer);
        
            // Convert to text
            PDFToTextConverter converter = new PDFToTextConverter();
            // Keeps horizontal spacing and adds no blank lines for vertical gaps.
            converter.setPreserveSpaces(true);
            converter.setAddEmptyLines(false);
            String text = converter.convertToString(stream);
        
            String strOutput = "";

            if (definitionFile.length() == 0 )
            {
                strOutput = text;
            }
            else
            {
                // Parse
                DocumentDef docDef = new DocumentDef();

                // The definition file name is taken straight from the request parameter.
                docDef.loadFromXml( definitionFile );
                Parser parser = new Parser(docDef);
            
                // Generate
                DocumentSet set = parser.parse(text);
                strOutput = set.toXml();
            }
            
            // Write the response
            OutputStream out = response.getOutputStream();
            // Output is always encoded as UTF-8, while the content type set above names no
            // charset.
            out.write(strOutput.getBytes("UTF-8"));
            out.close();
        }
        catch (Exception e)
        {
            // Logs with the stack trace, then rethrows with only the message, so the cause is not
            // chained.
            servletContext.log(e.getMessage(),e);
            throw new ServletException(e.getMessage());
        }
    }
    

    /**
     * Returns the stream of the first item in fieldName that has a non-empty file name, or null.
     * Parsing consumes the request body, so the body cannot be read again afterwards.
     */
    public InputStream parseFormContent(HttpServletRequest request, String fieldName) throws FileUploadException, IOException
    {
        String     contentType    = request.getContentType();        
    
        System.out.println("Content type "+contentType);
        
        // The match is case-insensitive and by substring, so multipart/form-data passes.
        if ((contentType != null) && (contentType.toUpperCase().indexOf("FORM-DATA") >= 0))
        {
            FileUpload upload = new FileUpload( new DefaultFileItemFactory() );
            // Parse the request
            List items = upload.parseRequest(request);
            // Return the first file uploaded in the named field
            Iterator itr = items.iterator();
            while (itr.hasNext())
            {
                FileItem item = (FileItem) itr.next();
                if (item.getFieldName().equals(fieldName) && item.getName()!=null && item.getName().length() > 0)
                    return item.getInputStream();
            }
        }
        return null;
    }
    
}
