/*
 * Wraps one JDBC connection, statement and result set handed in together, and exposes them through
 * typed getters, parameter setters and column metadata, turning each SQLException into a
 * DbException. Callers bind parameters on the statement, read rows with next() and the getters,
 * and, for a CallableStatement, register and read out parameters. All methods share the three
 * resources, and clear() closes them together. next() also calls clear() once the rows run out, so
 * reads after that point fail. Static helpers format and parse dates with a pattern the caller
 * supplies.
 */
package com.talletia.tao.dao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class QueryResult {
  /**
   * Owned by this object: clear() closes the connection along with the statement and result set,
   * so callers must not keep using it afterwards.
   */
  private Connection dbcon = null;
  private PreparedStatement dbstmt = null;
  private ResultSet dbrst = null;
  private Vector parameters = null;
  private String sql = "";

  /**
   * checkDBResult and checkDBStatement turn a null result set or statement into a DbException when
   * a method needs it.
   */
  public QueryResult(Connection conn, PreparedStatement stmt, ResultSet result) {
    dbcon = conn;
    dbstmt = stmt;
    dbrst = result;
  }

  protected void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * Same as clear() but discards any DbException, so it never throws.
   */
  public void release() {
    try {
      clear();
    } catch (DbException e) {

    }
  }

  /**
   * Closes the result set before the statement that produced it. The connection is closed in
   * finally, so it is released even when the first two closes fail. If closing the connection
   * throws, that DbException replaces any earlier one. The fields are not reset, so a second call
   * repeats the close calls, which JDBC treats as no-ops on closed objects.
   */
  public void clear() throws DbException {
    try {
      if (dbrst != null) {
        dbrst.close();
      }
      if (dbstmt != null) {
        dbstmt.close();
      }
    } catch (SQLException e) {
      throw new DbException(e);
    } finally {
      if (dbcon != null) {
        try {
          dbcon.close();
        } catch (Exception e) {
          throw new DbException("Release connection", e);
        }
      }
    }
  }

  public ResultSet getResultSet() {
    return dbrst;
  }

  private void checkDBResult() throws DbException {
    if (dbrst == null) {
      throw new DbException("null result");
    }
  }

  private void checkDBStatement() throws DbException {
    if (dbstmt == null) {
      throw new DbException("null statement");
    }
  }

  /**
   * Advances the cursor. On reaching the end it closes all three resources, so a plain while
   * (next()) loop needs no separate release, but any getter called afterwards works on a closed
   * result set.
   */
  public boolean next() throws DbException {
    try {
      checkDBResult();
      boolean bl = dbrst.next();
      if (!bl) {
        clear();
      }
      return bl;
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Moves to the last row; on a forward-only result set JDBC reports this as a SQLException, which
   * surfaces as DbException.
   */
  public boolean last() throws DbException {
    try {
      checkDBResult();
      return dbrst.last();
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Like the other numeric getters, returns 0 for SQL NULL as JDBC does; use isNull to tell the
   * two apart. Column indexes are 1-based.
   */
  public int getInt(int index) throws DbException {
    try {
      checkDBResult();
      return dbrst.getInt(index);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public int getInt(String name) throws DbException {
    try {
      checkDBResult();
      return dbrst.getInt(name);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public long getLong(int index) throws DbException {
    try {
      checkDBResult();
      return dbrst.getLong(index);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public long getLong(String name) throws DbException {
    try {
      checkDBResult();
      return dbrst.getLong(name);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public float getFloat(int index) throws DbException {
    try {
      checkDBResult();
      return dbrst.getFloat(index);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public float getFloat(String name) throws DbException {
    try {
      checkDBResult();
      return dbrst.getFloat(name);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }
  
  public double getDouble(int index) throws DbException {
	    try {
	      checkDBResult();
	      return dbrst.getDouble(index);
	    } catch (SQLException e) {
	      throw new DbException(e);
	    }
	  }

  public double getDouble(String name) throws DbException {
    try {
      checkDBResult();
      return dbrst.getDouble(name);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public String getString(int index) throws DbException {
    try {
      checkDBResult();
      String result = dbrst.getString(index);
      // wasNull is checked right after the read because it only reports on the most recent getter
      // call.
      if (dbrst.wasNull()) {
        return null;
      }
      return result;
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public String getString(String name) throws DbException {
    try {
      checkDBResult();
      String result = dbrst.getString(name);
      if (dbrst.wasNull()) {
        return null;
      }
      return result;
    } catch (Exception e) {
      // Unlike the index version, this catches every exception, so runtime errors from the driver
      // also arrive as DbException.
      throw new DbException(e);
    }
  }

  /**
   * Same read as getString but maps SQL NULL to an empty string, for callers that concatenate or
   * compare without a null check.
   */
  public String getSafeString(int index) throws DbException {
    String result = getString(index);
    if (result == null) {
      return "";
    } else {
      return result;
    }
  }

  public String getSafeString(String name) throws DbException {
    String result = getString(name);
    if (result == null) {
      return "";
    } else {
      return result;
    }
  }

  /**
   * Reads as Timestamp so the time of day is kept, then copies its milliseconds into a plain Date;
   * SQL NULL gives null.
   */
  public Date getDate(int index) throws DbException {
    try {
      checkDBResult();
      Timestamp t = dbrst.getTimestamp(index);
      if (t == null) {
        return null;
      } else {
        return new Date(t.getTime());
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public Date getDate(String name) throws DbException {
    try {
      checkDBResult();
      Timestamp t = dbrst.getTimestamp(name);
      if (t == null) {
        return null;
      } else {
        return new Date(t.getTime());
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * The stream is tied to the current row of the open result set and must be consumed before
   * next() or clear() runs.
   */
  public InputStream getLongBinaryStream(String fieldName) throws DbException {
    try {
      checkDBResult();
      return dbrst.getBinaryStream(fieldName);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public InputStream getLongBinaryStream(int index) throws DbException {
    try {
      checkDBResult();
      return dbrst.getBinaryStream(index);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Copies the whole column into memory in 4096-byte chunks until read returns no bytes; for
   * example, 10000 bytes arrive as 4096, 4096 and 1808. SQL NULL yields null rather than an empty
   * array.
   */
  public byte[] getLongBinary(int index) throws DbException {
    try {
      checkDBResult();
      try {
        InputStream instream = dbrst.getBinaryStream(index);
        if (instream == null) {
          return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        byte[] buf = new byte[4096];
        int length = 0;
        while ((length = instream.read(buf)) > 0) {
          out.write(buf, 0, length);
        }
        instream.close();
        return out.toByteArray();
      } catch (IOException ie) {
        // The IOException becomes a message-only DbException carrying the column index and the
        // statement text held in sql.
        throw new DbException("IO Exception: " + ie.getMessage() + ",column index=" + index + ",sql=" + sql);
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public byte[] getLongBinary(String fieldname) throws DbException {
    try {
      checkDBResult();
      try {
        InputStream instream = dbrst.getBinaryStream(fieldname);
        if (instream == null) {
          return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        byte[] buf = new byte[4096];
        int length = 0;
        while ((length = instream.read(buf)) > 0) {
          out.write(buf, 0, length);
        }
        instream.close();
        return out.toByteArray();
      } catch (IOException e) {
        throw new DbException("IO Exception: " + e.getMessage() + ",column=" + fieldname + ",sql=" + sql);
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Blob positions start at 1, hence getBytes(1, length). The length is narrowed to int, and an
   * empty blob is reported as null, just like SQL NULL.
   */
  public byte[] getBlob(int index) throws DbException {
    try {
      checkDBResult();
      Blob blob = dbrst.getBlob(index);
      if (blob == null) {
        return null;
      }
      int length = (int) blob.length();
      if (length <= 0) {
        return null;
      }
      return blob.getBytes(1L, length);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public byte[] getBlob(String name) throws DbException {
    try {
      checkDBResult();
      Blob blob = dbrst.getBlob(name);
      if (blob == null) {
        return null;
      }
      int length = (int) blob.length();
      if (length <= 0) {
        return null;
      }
      return blob.getBytes(1L, length);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Reads the column as a string only so that wasNull reflects this column; the value itself is
   * discarded.
   */
  public boolean isNull(int index) throws DbException {
    try {
      checkDBResult();
      dbrst.getString(index);
      return dbrst.wasNull();
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public boolean isNull(String name) throws DbException {
    try {
      checkDBResult();
      dbrst.getString(name);
      return dbrst.wasNull();
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Out parameters exist only on a CallableStatement; a plain PreparedStatement gives 0. A missing
   * statement throws here, while the Date, Float, Double and String variants return their default
   * instead. The value is meaningful only after the call has run with the parameter registered
   * through registerOutParameter.
   */
  public int getIntParamValue(int paramindex) throws DbException {
    try {
      checkDBStatement();
      if (dbstmt == null || !(dbstmt instanceof CallableStatement)) {
        return 0;
      }
      return ((CallableStatement) dbstmt).getInt(paramindex);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public long getLongParamValue(int paramindex) throws DbException {
    try {
      checkDBStatement();
      if (dbstmt == null || !(dbstmt instanceof CallableStatement)) {
        return 0;
      }
      return ((CallableStatement) dbstmt).getLong(paramindex);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Gives null when there is no callable statement or the parameter is SQL NULL; otherwise the
   * timestamp's milliseconds as a Date.
   */
  public Date getDateParamValue(int paramindex) throws DbException {
    try {
      if (dbstmt == null || !(dbstmt instanceof CallableStatement)) {
        return null;
      }
      Timestamp t = ((CallableStatement) dbstmt).getTimestamp(paramindex);
      if (t == null) {
        return null;
      }
      return new Date(t.getTime());

    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public float getFloatParamValue(int paramindex) throws DbException {
    try {
      if (dbstmt == null || !(dbstmt instanceof CallableStatement)) {
        return 0;
      }
      return ((CallableStatement) dbstmt).getFloat(paramindex);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public double getDoubleParamValue(int paramindex) throws DbException {
    try {
      if (dbstmt == null || !(dbstmt instanceof CallableStatement)) {
        return 0.0;
      }
      return ((CallableStatement) dbstmt).getDouble(paramindex);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Returns an empty string when there is no callable statement, but null when the parameter
   * itself is SQL NULL.
   */
  public String getStringParamValue(int paramindex) throws DbException {
    try {
      if (dbstmt == null || !(dbstmt instanceof CallableStatement)) {
        return "";
      }
      return ((CallableStatement) dbstmt).getString(paramindex);
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Must run before the statement executes. Maps ColumnType codes to JDBC types: INT, LONG, FLOAT
   * and DOUBLE all become NUMERIC, DATE becomes TIMESTAMP and LARGE_TXT becomes LONGVARCHAR. Other
   * codes, and statements that are not callable, are skipped without error.
   */
  public void registerOutParameter(int paramindex, int datatype) throws DbException {
    try {
      if (dbstmt != null && dbstmt instanceof CallableStatement) {
        switch (datatype) {
        case ColumnType.STRING:
          ((CallableStatement) dbstmt).registerOutParameter(paramindex, java.sql.Types.VARCHAR);
          break;
        case ColumnType.INT:
          ((CallableStatement) dbstmt).registerOutParameter(paramindex, java.sql.Types.NUMERIC);
          break;
        case ColumnType.LONG:
          ((CallableStatement) dbstmt).registerOutParameter(paramindex, java.sql.Types.NUMERIC);
          break;
        case ColumnType.FLOAT:
          ((CallableStatement) dbstmt).registerOutParameter(paramindex, java.sql.Types.NUMERIC);
          break;
        case ColumnType.DATE:
          ((CallableStatement) dbstmt).registerOutParameter(paramindex, java.sql.Types.TIMESTAMP);
          break;
        case ColumnType.DOUBLE:
          ((CallableStatement) dbstmt).registerOutParameter(paramindex, java.sql.Types.NUMERIC);
          break;
        case ColumnType.LARGE_TXT:
          ((CallableStatement) dbstmt).registerOutParameter(paramindex, java.sql.Types.LONGVARCHAR);
          break;
        default:
          break;
        }
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Like the other setters, does nothing when there is no statement. Indexes are 1-based and must
   * be bound before execution.
   */
  public void setIntParamValue(int paramindex, int i) throws DbException {
    try {
      if (dbstmt != null) {
        dbstmt.setInt(paramindex, i);
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public void setLongParamValue(int paramindex, long l) throws DbException {
    try {
      if (dbstmt != null) {
        dbstmt.setLong(paramindex, l);
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * A null date is bound as SQL NULL of type TIMESTAMP; otherwise its milliseconds go in as a
   * Timestamp, keeping the time of day.
   */
  public void setDateParamValue(int paramindex, Date d) throws DbException {
    try {
      if (dbstmt != null) {
        if (d != null) {
          dbstmt.setTimestamp(paramindex, new Timestamp(d.getTime()));
        } else {
          dbstmt.setNull(paramindex, java.sql.Types.TIMESTAMP);
        }
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public void setFloatParamValue(int paramindex, float f) throws DbException {
    try {
      if (dbstmt != null) {
        dbstmt.setFloat(paramindex, f);
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public void setDoubleParamValue(int paramindex, double f) throws DbException {
    try {
      if (dbstmt != null) {
        dbstmt.setDouble(paramindex, f);
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  public void setStringParamValue(int paramindex, String s) throws DbException {
    try {
      if (dbstmt != null) {
        // An empty string is stored as SQL NULL; a null reference is passed to setString as it is.
        if (s != null && s.length() == 0) {
          dbstmt.setNull(paramindex, java.sql.Types.VARCHAR);
        } else {
          dbstmt.setString(paramindex, s);
        }
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }
  
  /**
   * Hands the value and the target java.sql.Types code straight to the driver, which performs any
   * conversion.
   */
  public void setObjectParamValue(int paramindex, Object s, int jdbcType) throws DbException {
	    try {
	      if (dbstmt != null) {	        
	            dbstmt.setObject(paramindex, s, jdbcType);	        
	      }
	    } catch (SQLException e) {
	      throw new DbException(e);
	    }
	  }

  public void setBlobParamValue(int paramindex, byte[] bytes) throws DbException {
    try {
      if (dbstmt != null) {
        // A null array is bound as SQL NULL declared as VARCHAR; non-null bytes go in through
        // setBytes.
        if (bytes == null) {
          dbstmt.setNull(paramindex, java.sql.Types.VARCHAR);
        } else {
          dbstmt.setBytes(paramindex, bytes);
        }
      }
    } catch (SQLException e) {
      throw new DbException(e);
    }
  }

  /**
   * Returns 0 when the driver supplies no metadata.
   */
  public int getColumnCount() throws DbException {
    try {
      checkDBResult();
      ResultSetMetaData md = null;

      md = dbrst.getMetaData();
      if (md == null) {
        return 0;
      }
      return md.getColumnCount();
    } catch (Exception e) {
      throw new DbException(e);
    }
  }

  /**
   * Builds one Column per result column, in order from 1 to getColumnCount. A single column of an
   * unsupported type makes the whole call fail.
   */
  public Column[] getColumnList() throws DbException {
    try {
      Vector fielddefs = new Vector();
      checkDBResult();
      ResultSetMetaData md = null;

      md = dbrst.getMetaData();
      for (int i = 1; i <= md.getColumnCount(); i++) {
        Column fieldinfo = getField(md, i);
        fielddefs.addElement(fieldinfo);
      }
      return (Column[]) fielddefs.toArray(new Column[fielddefs.size()]);
    } catch (Exception e) {
      throw new DbException(e);
    }
  }

  /**
   * Translates one column's JDBC metadata into a Column with a ColumnType code, precision, scale
   * and nullability. Throws for any JDBC type not listed in the switch.
   */
  private Column getField(ResultSetMetaData md, int fieldindex) throws DbException {
    try {
      Column fieldinfo = new Column();
      fieldinfo.setName(md.getColumnName(fieldindex));
      fieldinfo.setPrecision(md.getPrecision(fieldindex));
      switch (md.getColumnType(fieldindex)) {
      case java.sql.Types.CHAR:
      case java.sql.Types.VARCHAR:
        fieldinfo.setType(ColumnType.STRING);
        break;
      // NUMERIC and DECIMAL are split by scale and precision. NUMERIC(10,2) becomes FLOAT,
      // NUMERIC(12,0) becomes LONG since 12 exceeds 10, and NUMERIC(8,0) becomes INT. Precision 0
      // also gives LONG.
      case java.sql.Types.NUMERIC:
      case java.sql.Types.DECIMAL:
        fieldinfo.setScale(md.getScale(fieldindex));
        if (fieldinfo.getScale() > 0) {
          fieldinfo.setType(ColumnType.FLOAT);
        } else if (fieldinfo.getScale() < 0) // negative scale: treat as float with scale 10
        {
          fieldinfo.setType(ColumnType.FLOAT);

          fieldinfo.setScale(10);
        } else if (fieldinfo.getPrecision() > 10 || fieldinfo.getPrecision() == 0) {
          fieldinfo.setType(ColumnType.LONG);
        } else {
          fieldinfo.setType(ColumnType.INT);
        }

        if (fieldinfo.getScale() > 38) {
          fieldinfo.setPrecision(10);
        }
        break;
      case java.sql.Types.DOUBLE:
        fieldinfo.setType(ColumnType.DOUBLE);
        fieldinfo.setScale(md.getScale(fieldindex));
        break;
      case java.sql.Types.FLOAT:
        fieldinfo.setType(ColumnType.FLOAT);
        fieldinfo.setScale(md.getScale(fieldindex));
        break;
      case java.sql.Types.INTEGER:
        fieldinfo.setType(ColumnType.INT);
        break;
      case java.sql.Types.LONGVARBINARY:
      case java.sql.Types.BLOB:
        fieldinfo.setType(ColumnType.BLOB);
        break;
      case java.sql.Types.DATE:
      case java.sql.Types.TIME:
      case java.sql.Types.TIMESTAMP:
        fieldinfo.setType(ColumnType.DATE);
        break;
      case java.sql.Types.LONGVARCHAR:
        fieldinfo.setType(ColumnType.LARGE_TXT);
        break;
      default:
        throw new DbException("found unkown column type " + md.getColumnType(fieldindex));
      }

      // Only columnNullable counts as nullable; columnNoNulls and columnNullableUnknown both give
      // false.
      if (md.isNullable(fieldindex) == ResultSetMetaData.columnNullable) {
        fieldinfo.setNullable(true);
      } else {
        fieldinfo.setNullable(false);
      }

      return fieldinfo;
    } catch (Exception e) {
      throw new DbException(e);
    }
  }

  public String getColumnName(int fieldindex) throws DbException {
    try {
      checkDBResult();
      ResultSetMetaData md = null;

      md = dbrst.getMetaData();
      return md.getColumnName(fieldindex);
    } catch (Exception e) {
      throw new DbException(e);
    }
  }

  /**
   * Returns the ColumnType code built by getField, not the java.sql.Types value, and so throws for
   * unsupported column types.
   */
  public int getColumnType(int fieldindex) throws DbException {
    try {
      checkDBResult();
      ResultSetMetaData md = null;
      md = dbrst.getMetaData();
      return getField(md, fieldindex).getType();
    } catch (Exception e) {
      throw new DbException(e);
    }
  }

  /**
   * Passes a row-count hint to the driver for later fetches; a statement is required.
   */
  public void setFetchSize(int rowcount) throws DbException {
    checkDBStatement();
    try {
      dbstmt.setFetchSize(rowcount);
    } catch (Exception e) {
      throw new DbException(e);
    }
  }

  public Connection getConnection() {
    return dbcon;
  }

  /**
   * Makes a new SimpleDateFormat on each call, since that class is not thread-safe and this method
   * is static. A null date or an empty pattern yields an empty string.
   */
  public static String toString(Date date, String format) {
    if (date == null) {
      return "";
    }
    if ((format == null) || format.length() == 0) {
      return "";
    }
    SimpleDateFormat formatter = new SimpleDateFormat(format);
    return formatter.format(date);
  }
  
  /**
   * Parsing with a ParsePosition returns null on unparseable input instead of throwing. It stops
   * at the first character that does not fit the pattern, so trailing text is ignored. Empty input
   * or an empty pattern gives null.
   */
  public static Date toDate (String s, String format) {
	  if((s == null) || (s.length() == 0)) return null;
	  if((format == null) || (format.length() == 0)) return null;
	  SimpleDateFormat formatter = new SimpleDateFormat(format);
	  ParsePosition pos = new ParsePosition(0);
	  return formatter.parse(s, pos);
  }
  
  /**
   * Looks up the column name and reads by name; if several columns share that name, JDBC resolves
   * it to the first one.
   */
  public String getLargeTextField(int columnIndex) throws DbException {
	  String name = getColumnName(columnIndex);
	  return getLargeTextField(name);
  }
  
  /**
   * Reads the whole character stream into a String 256 chars at a time until read returns -1; SQL
   * NULL gives null. The reader is closed in finally, and any close error is ignored.
   */
  public String getLargeTextField(String name) throws DbException {

	    String value = null;
	    Reader bodyReader = null;
	    try {
	      bodyReader = dbrst.getCharacterStream(name);
	      if (bodyReader == null) {
	        return null;
	      }
	      char[] buf = new char[256];
	      StringWriter value2 = new StringWriter(256);
	      int len;
	      while ((len = bodyReader.read(buf)) >= 0)
	        value2.write(buf, 0, len);
	      value = value2.toString();
	      value2.close();
	      return value;
	    } catch (Exception e) {
	      throw new DbException(e);
	    }finally{
	    	try{
	    		bodyReader.close();
	    	}catch (Exception e) {
	    
	    	}
	    }
	  }

	 /**
	  * Streams the string with its length counted in chars; a null value is bound as SQL NULL of
	  * type CLOB.
	  */
	 public void setLargeTextFieldParamValue(int parameterIndex, String value) throws DbException {
	    Reader bodyReader = null;
	    try {
	      if (value != null) {
	        bodyReader = new StringReader(value);
	        dbstmt.setCharacterStream(parameterIndex, bodyReader, value.length());
	      } else {
	        dbstmt.setNull(parameterIndex, java.sql.Types.CLOB);
	      }
	    } catch (Exception e) {
	      throw new DbException(e);
	    }
	  }
	 
	 
}
