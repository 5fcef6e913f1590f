/*
 * Serves HTTP POST requests that carry an image. The image comes either as the raw request body or
 * as a file in a named multipart form field. It is recognized through OCRFacade using the
 * requested format and language. The resulting text is parsed against a document definition loaded
 * from an XML file under the working directory. The parsed documents are written back as UTF-8
 * XML. GET requests are always refused.
 */
package com.peltanor.ocr.docparser.web;

import com.peltanor.ocr.docparser.DocumentDef;
import com.peltanor.ocr.docparser.Parser;
import com.peltanor.ocr.docparser.data.DocumentSet;
import com.peltanor.ocr.tess3.OCRFacade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;

public class OCRServer extends HttpServlet
   {
   /**
    * Static, so one value is shared by every instance of the servlet. While it is empty, the
    * facade's own data directory is left unchanged.
    */
   private static String tessDataDir="";

   private static String tessDataDirParam="TessDataDir";

   
   public void init(ServletConfig config) throws ServletException
      {
      super.init(config);
      
      String dir=config.getInitParameter(tessDataDirParam);
      // A missing init parameter keeps whatever value is already set.
      if (dir!=null) tessDataDir=dir;

      }
   
   
   public void doPost(HttpServletRequest req,HttpServletResponse rsp) throws ServletException
      { 
      ServletContext cxt=super.getServletContext();
      try
         {         
         String definitionName="def.xml";
         String dataField="";
         String lang="eng";
         String imageFormat="gif";

         // The value is upper-cased before comparing, so "on" and "On" also enable debug output.
         boolean debugEnabled=req.getParameter("DEBUG")!=null && req.getParameter("DEBUG").toUpperCase().compareTo("ON")==0;
         
         // When a parameter is absent, the defaults are def.xml, gif and eng, and an empty data
         // field, which means the raw request body is read.
         if (req.getParameter("DEFINITION")!=null) definitionName=req.getParameter("DEFINITION");
         if (req.getParameter("FORMAT")!=null) imageFormat=req.getParameter("FORMAT");
         if (req.getParameter("DATAFIELD")!=null) dataField=req.getParameter("DATAFIELD");
         if (req.getParameter("LANG")!=null) lang=req.getParameter("LANG");
         

         if (debugEnabled)
            {
            // Only builds a path to show the working directory that definition files are resolved
            // against. No file is created.
            cxt.log("Working directory: "+(new File("dummy1.txt")).getAbsolutePath());
            cxt.log("Definition file: "+definitionName);
            cxt.log("Form field: "+dataField);
            cxt.log("Lang: "+lang);
            cxt.log("Image format: "+imageFormat);
            cxt.log("TessData dir: "+tessDataDir);
            }
         
         // These headers are set before anything is written to the output stream, which is
         // required for them to take effect.
         rsp.setContentType("text/xml");
         rsp.setHeader("Pragma", "no-cache");
         rsp.setHeader("Cache-Control", "no-cache");
         rsp.setDateHeader("Expires", 0);
        
         InputStream is=null;
         byte[] content=null;
         ByteArrayOutputStream baos=null;
         byte[] buffer=null;
         int rb=0;

         if (dataField.length()>0)
            {
            is=parseFormContent(req,dataField);            
            // parseFormContent returns null when the request is not multipart, or when no item
            // matches the field with a non-empty file name.
            if (is==null) throw new ServletException("No file in form field "+dataField);
            baos=new ByteArrayOutputStream(); 
            // Copies the upload into memory in chunks of 100 KB until read() returns -1.
            buffer=new byte[1024*100];
            while( (rb = is.read(buffer))  != -1 )
                            { 
                            baos.write(buffer, 0, rb);  
                            } 
               
            baos.close();
            is.close();
               
            content=baos.toByteArray();
            }
         else
            {
            is=req.getInputStream();
            
            // the whole request body is the image, also when sent in chunks, with no length
            content=is.readAllBytes();
            is.close();
               
            }
         
                  
         // Goes to standard output rather than the servlet log used above.
         if (debugEnabled) System.out.println("Content length: "+content.length);
               
               
         OCRFacade facade=new OCRFacade();
         if (tessDataDir.length()>0) facade.setTessDataDir(tessDataDir);
                  
         String ocrResults=facade.recognizeImage(content,imageFormat,lang);
               
         DocumentDef docDef=new DocumentDef();
         // Throws ServletException if the definition name resolves outside the working directory.
         docDef.loadFromXml(resolveDefinitionFile(definitionName).getPath());
               
         Parser parser=new Parser(docDef);  
         DocumentSet documents=parser.parse(ocrResults);
         String xml=documents.toXml();
               
         OutputStream os=rsp.getOutputStream();
               
         // The XML is encoded as UTF-8, while the content type header names no charset.
         os.write(xml.getBytes("UTF-8"));
         os.close();
               
     
         }
      catch (Exception e)
         {
         // The full exception is logged with its stack trace. The rethrown ServletException
         // carries only the message text.
         cxt.log(e.getMessage(),e);
         throw new ServletException(e.getMessage()); 
         }

      }
      
      
   public void doGet(HttpServletRequest req,HttpServletResponse rsp) throws ServletException
      {
      throw new ServletException("GET not allowed");   
      }   
      
   /**
    * Canonicalizes both the working directory and the requested file, which resolves ".." and
    * symbolic links, then requires the file's path to begin with the base path plus a separator.
    * For example, with base /srv/app, "../x.xml" becomes /srv/x.xml and is rejected, and
    * "defs/a.xml" becomes /srv/app/defs/a.xml and is accepted.
    */
   private static File resolveDefinitionFile(String definitionName) throws IOException, ServletException
      {
      File baseDir=new File(".").getCanonicalFile();
      File defFile=new File(baseDir,definitionName).getCanonicalFile();
      String basePath=baseDir.getPath();
      // The separator keeps a sibling such as /srv/application from passing the prefix check for
      // /srv/app. A base that already ends in a separator, such as a root directory, is left as it
      // is.
      if (!basePath.endsWith(File.separator)) basePath=basePath+File.separator;
      if (!defFile.getPath().startsWith(basePath)) throw new ServletException("Invalid definition file: "+definitionName);
      return defFile;
      }
      
   
      
   /**
    * Returns the stream of the first uploaded file whose form field name matches fieldName exactly
    * and whose file name is non-empty. Plain form fields have no file name and are passed over.
    */
   public InputStream parseFormContent(HttpServletRequest request, String fieldName) throws FileUploadException, IOException

    { 
    String contentType;
    FileItem item;


    contentType=request.getContentType();
    System.out.println("Content type "+contentType);
    // The multipart check is case-insensitive. A request without a content type, or a
    // non-multipart one, returns null before any parsing.
    if (contentType==null || contentType.toUpperCase().indexOf("FORM-DATA")<0) return null;
    
    // Create a factory for disk-based file items
    FileItemFactory factory = new DefaultFileItemFactory();

    // Create a new file upload handler
    FileUpload upload = new FileUpload(factory);

    // Parse the request
    List /* FileItem */ items;
	items = upload.parseRequest(request);


	for (Iterator i = items.iterator(); i.hasNext();) 
	   { 
	   item = (FileItem) i.next(); 
	
	   if (item.getFieldName().equals(fieldName) && item.getName()!=null && item.getName().length()>0)  
	    {
	    return item.getInputStream();
	    }
	   }
		
	return null;
	
   }   

   
   }
