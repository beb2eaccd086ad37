/*
 * Renders a paged HTML data table inside a form, driven by a map of column tags that the request
 * holds under "TABLE-MAIN". doStartTag reads this table's segment of the "$parameters" request
 * parameter into _paras, creates a TableRender, finds or builds the controller, and makes sure the
 * column map exists. TableRender.beforeRender opens the table and form, render echoes request
 * parameters as hidden inputs and writes the header row, and endRender closes the form and
 * discards the column map. initData writes the data rows through the column tags, the pager, and
 * script calls that pass paging state to the client-side TableManager. initData reads _paras, so
 * it needs doStartTag to have run first.
 */
package com.talletia.tao.tag;

import com.talletia.tao.Applications;
import com.talletia.tao.FrameWorkException;
import com.talletia.tao.IAppContext;
import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRender;
import com.talletia.tao.config.TaoUtil;
import com.talletia.tao.impl.ModelDataImpl;
import com.talletia.tao.service.WebControllerService;
import com.talletia.tao.util.JspUtil;
import com.talletia.tao.util.StringUtil;
import com.talletia.tao.util.ValidateSafeTool;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * <p>Description: 数据表格</p>
 */
public class TableTag
    extends AbstractComponentTag {

  /**
   * 图表宽度
   */
  private String width;
  /**
   * 图表样式
   */
  private String style;
  /**
   * 图表ID
   */
  private String id;
  /**
   * 图表对齐
   */
  private String align;
  /**
   * 图表显示类型
   */
  private String type;
  /**
   * 图表偶数行背景色
   */
  private String evenBgcolor;
  /**
   * 图表奇数行背景色
   */
  private String oddBgcolor;
  /**
   * 每页显示行数
   */
  private String pageRows;
  /**
   * 行样式
   */
  private String rowCss;
  /**
   * 行排列
   */
  private String rowAlign;
  /**
   * 行垂直排列
   */
  private String rowValign;
  /**
   * 标题行样式
   */
  private String titleCss;
  /**
   * 标题行背景色
   */
  private String titleBgcolor;
  /**
   * 标题行垂直排列
   */
  private String titleValign;
  /**
   * 标题行排列
   */
  private String titleAlign;
  /**
   * 边框
   */
  private String border;
  /**
   * 填充
   */
  private String cellpadding;
  /**
   * 单元格间距
   */
  private String cellspacing;
  /**
   * 表格的url
   */
  private String url;
  /**
   * 表格的高
   */
  private String height;
  
  /**
   * Passed unchanged to every column tag before each cell is rendered in initData.
   */
  private String registerkey;

  /**
   * 总行数
   */
  private int counts = 0;
  /**
   * 总页数
   */
  private int pages;
  /**
   * 点击行后的背景色
   */
  private String backgroundColor;
  /**
   * 页号
   */
  private String page;
  /**
   * 表格背景
   */
  private String backgroud;
  //控制是否显示表格底部分页栏
  private String showBottom = "true";
  //控制是否显示表格行号,默认隐藏
  private String rowNO = "false";
  //控制是否显示表格标题行
  private String showTitle = "true";

  /**
   * Paging values for this table, keyed "$page", "$pages", "$pageRows", "$counts", "$STARTNUM" and
   * "$ENDNUM". doStartTag always fills every key, with empty strings when this table has no
   * segment, so the toString calls in initData do not meet a missing key.
   */
  private HashMap _paras = new HashMap();
  /**
   * Application context resolved in doStartTag from the servlet context; the controller lookup
   * uses it.
   */
  private IAppContext appContext = null;

  public TableTag() {
    super();

  }

  /**
   * Must run before initData, because initData reads the _paras entries and the controller that
   * are set here.
   */
  public int doStartTag() throws JspException {
	  
    /**
     * 得到页面的控制参数
     */
    String paras = pageContext.getRequest().getParameter("$parameters");
    // The parameter holds one segment per table, separated by "####", with fields separated by
    // "!". For example "t1!2!5!10!48!11!20" gives name t1, page 2, 5 pages, 10 rows per page, 48
    // rows in all, start 11 and end 20. A null split result becomes an empty array, so no segment
    // matches.
    String[] tmps = StringUtil.split(paras, "####");
    if (tmps == null) {
      tmps = new String[] {};
    }

    String[] currents = null;
    for (int i = 0; i < tmps.length; i++) {
      String[] items = StringUtil.split(tmps[i], "!");
      // Picks the first segment whose first field equals this tag's name. Segments belonging to
      // other tables on the same page are ignored.
      if (StringUtil.compare(items[0], this.getName())) {
        currents = items;
        break;
      }
    }

    /**
     * 处理页面的控制参数信息
     */
    if (currents == null) {
      // With no segment for this table, every key gets an empty string. initData then falls back
      // to page "1" and to totals computed from the data it receives.
      _paras.put("$STARTNUM", "");
      _paras.put("$ENDNUM", "");
      _paras.put("$page", "");
      _paras.put("$pages", "");
      _paras.put("$pageRows", "");
      _paras.put("$counts", "");

    }
    else {
      // A matching segment must have at least seven fields; a shorter one throws
      // ArrayIndexOutOfBoundsException here, before any output is written.
      _paras.put("$page", currents[1]);
      _paras.put("$pages", currents[2]);
      _paras.put("$pageRows", currents[3]);
      _paras.put("$counts", currents[4]);
      _paras.put("$STARTNUM", currents[5]);
      _paras.put("$ENDNUM", currents[6]);
      // Start and end numbers are also published as request attributes, so other code handling the
      // same request can read them.
      pageContext.getRequest().setAttribute("$STARTNUM", currents[5]);
      pageContext.getRequest().setAttribute("$ENDNUM", currents[6]);
    }

    /**
     * 生成渲染器
     */
    this.render = new TableRender();

    // Any failure resolving the application is rethrown as a JspException, which aborts the tag.
    try {
      appContext = Applications.currentApp(pageContext.getServletContext());
    }
    catch (Exception ex) {
      throw new JspException(ex);
    }

    // A controller already registered under this name takes precedence. Only when none is found is
    // one built from the model, bean, relation, condition, dynamic and share-control attributes.
    this.controller = WebControllerService.getInstance(appContext).getController(this.getName());

    if (controller == null) {
      try {
        this.controller = WebControllerService.getInstance(appContext).getController(this.getName(),
            this.getModel(),
            this.getBean(),
            this.getRelation(),
            this.getCondition(),
            this.getDynamic(),
            this.getShareControl());
      }
      catch (Exception ex1) {
        throw new JspException(ex1);
      }

    }

    // An existing map is reused, and otherwise an empty one is stored. initData, render and
    // endRender all read the column tags from this same request attribute. Its insertion order
    // fixes the column order.
    LinkedHashMap mainTableMap = (LinkedHashMap) pageContext.getRequest().getAttribute("TABLE-MAIN");
    if (mainTableMap == null) {
      mainTableMap = new LinkedHashMap();
      pageContext.getRequest().setAttribute("TABLE-MAIN", mainTableMap);
    }
    // Exposes this table's name to anything else that runs during the same request.
    pageContext.getRequest().setAttribute("TABLE-NAME", this.getName());
    return super.doStartTag();
  }

  /**
   * 渲染表格数据
   * @param data IModelData[]
   * @param writer Writer
   * @throws FrameWorkException
   */
  public void initData(IModelData[] data, java.io.Writer writer) throws FrameWorkException {
    // Column names are the keys of the request's column map, in insertion order. Each row is
    // written by looking up the column tag for each name.
    try {
      /**
       * 取表格信息
       */
      TableTag instance = this;
      LinkedHashMap vet = (LinkedHashMap) pageContext.getRequest().getAttribute("TABLE-MAIN");
      String[] fields = (String[]) vet.keySet().toArray(new String[] {}); //所有表格列

      // A pager tag stored in the request is used if present; otherwise a fresh default
      // TableBottomTag is created, so the pager code below always has an object.
      TableBottomTag bottomIn = (TableBottomTag) pageContext.getRequest().getAttribute("TABLE-BOTTOM");
      //设置表格的底部分页栏布局

      /**
       * 处理当前页参数
       */
      page = _paras.get("$page").toString();
      // Missing or empty page numbers default to "1", which both the row-number arithmetic and the
      // pager condition rely on.
      if (page == null || StringUtil.isEmpty(page)) {
        page = "1";
      }

      /**
       * 渲染表格的主体:表格内容
       */
      if (bottomIn == null) {
        bottomIn = new TableBottomTag();
      }

      if (data != null && data.length > 0) {

        // When only one of the two row colours is given, it is copied to the other, so every row
        // gets that one colour instead of alternating with a blank.
        if (StringUtil.isEmpty(instance.getOddBgcolor()) && !StringUtil.isEmpty(instance.getEvenBgcolor())) {
          instance.setOddBgcolor(instance.getEvenBgcolor());
        }
        if (!StringUtil.isEmpty(instance.getOddBgcolor()) && StringUtil.isEmpty(instance.getEvenBgcolor())) {
          instance.setEvenBgcolor(instance.getOddBgcolor());
        }

        /**
         * 处理表格的数据行
         */
        for (int i = 0; i < data.length && i < Integer.parseInt(instance.getPageRows()) ; i++) {
          // One pass writes one row. The loop stops at the smaller of the data length and
          // pageRows, so 25 rows with pageRows "10" writes rows 0 to 9. pageRows must parse as an
          // integer; otherwise NumberFormatException is wrapped into FrameWorkException.
          writer.write("<tr ");

          /** 行背景色 */
          if (!StringUtil.isEmpty(instance.getBackgroundColor())) {
            // The id "<name>_tr<i>" is what the generated changeBackgroundColor script builds from
            // the index passed to it on click.
            writer.write(new StringBuffer(" id='").append(instance.getName()).append("_tr").append(i).append("' ").toString());
            writer.write(new StringBuffer(" style='' onClick='changeBackgroundColor(").append(i).append(")'").toString());
          }

          if (!StringUtil.isEmpty(instance.getOddBgcolor()) || !StringUtil.isEmpty(instance.getEvenBgcolor())) {
            // Index 0 is the first visible row, so even indexes take oddBgcolor and odd indexes
            // take evenBgcolor. The click script below restores colours using the same parity.
            writer.write(new StringBuffer(" bgcolor='").append( (i % 2 == 0) ? instance.getOddBgcolor()
                         : instance.getEvenBgcolor()).append("' ").toString());
          }
          if (!StringUtil.isEmpty(instance.getRowCss())) {
            writer.write(new StringBuffer(" class='").append(instance.getRowCss()).append("' ").toString());
          }

          if (!StringUtil.isEmpty(instance.getRowAlign())) {
            writer.write(new StringBuffer(" align='").append(instance.getRowAlign()).append("' ").toString());
          }
          if (!StringUtil.isEmpty(instance.getRowValign())) {
            writer.write(new StringBuffer(" valign='").append(instance.getRowValign()).append("' ").toString());
          }
          writer.write(" >");

          // Only the exact string "true" turns on the row-number column, here, in the empty-data
          // colspan and in the header.
          if ("true".equals(instance.getRowNO())) {
            writer.write("<td width='20' align='center' >");
            // Row numbers continue across pages: pageRows × (page − 1) + i + 1. With pageRows 10
            // and page 3, the first row shows 21.
            writer.write(new StringBuffer().append(Integer.parseInt(instance.getPageRows()) * (Integer.parseInt(page) -
                1) + (i + 1)).toString());
            writer.write("</td>");
          }

          /**
           * 处理具体行的列对象
           */
          for (int j = 0; j < fields.length; j++) {
            // Columns whose visible attribute is "false" are skipped here and in the header, so
            // header cells and data cells stay aligned.
            TableFieldTag fieldtag = (TableFieldTag) vet.get(fields[j]);
            if (StringUtil.compare("false", fieldtag.getVisible())) {
              continue;
            }

            /**
             * 列设置了映射名时，按映射后的字段名从行数据中取值
             */
            if ( !StringUtil.isEmpty(fieldtag.getMappedName())) {

             // By default the value is read under the name the controller's model maps the column
             // key to. When the row data is a ModelDataImpl, or an IEnhancer wrapping one, the raw
             // column key is used instead. The type of the first row decides this for every row.
             String doName = controller.getModel().getMappedName(fields[j]);
             if(data[0] instanceof ModelDataImpl){
               doName = fields[j];
             }else if(data[0] instanceof IEnhancer){
               if(((IEnhancer)data[0]).$get$Enhanced() instanceof ModelDataImpl){
                 doName = fields[j];
               }
             }

              // A missing value becomes an empty string before it is handed to the column tag.
              String doValue = data[i].getFieldValue(doName);
             doValue = (doValue == null) ? "" : doValue;
             fieldtag.setValue(doValue);
            }

            // The column tag receives the whole row, its index and the register key, and then
            // renders the cell itself.
            fieldtag.setRowData(data[i]);
            fieldtag.setRowIndex(i);
            fieldtag.setRegisterkey(this.getRegisterkey());
            fieldtag.renderImpl();
          }
          writer.write("</tr>");
        }
      }
      else { //数据为空的提示行
        // With null or empty data, one message row is written. Its colspan counts every key in the
        // column map, plus one when row numbers are shown. The text comes from the configuration
        // key "ERRINF001002", with "No valid data" as the default.
        writer.write("<tr align='center'");
        writer.write(" >");

        int length = fields.length;
        if ("true".equals(instance.getRowNO()))
        {
          length += 1;
        }
        writer.write(new StringBuffer("<td colspan='").append(length).append("' class='nodata' align='center' >")
                     .append(TaoUtil.getConfig(TaoUtil.getZteLocale( (
            HttpServletRequest) pageContext.getRequest()), "ERRINF001002", "No valid data")).append("</td>").toString());
        writer.write("</tr>");
      }

      /**
       * 处理表格底端的数据信息
       */
      counts = data == null ? 0 : data.length;
      // Page count is a ceiling division of this result's size by pageRows. For example, 48 rows
      // with pageRows 10 gives 4 pages plus 1 for the remainder of 8, so 5.
      pages = counts / Integer.parseInt(instance.getPageRows());
      if ( (counts % Integer.parseInt(instance.getPageRows())) > 0) {
        pages = pages + 1;

      }
      bottomIn.setName(instance.getName());

      //有分段取数参数时使用请求中的总数和总页数，否则按本次结果集计算
      if (!StringUtil.isEmpty(_paras.get("$STARTNUM").toString()) &&
          !"-1".equals(_paras.get("$STARTNUM").toString())) {
        // When a non-empty $STARTNUM other than "-1" came with the request, the pager shows the
        // total count and page count carried in the request. Otherwise it shows the values
        // computed from this result.
        bottomIn.setTotalNumber(_paras.get("$counts").toString());
        bottomIn.setTotalPage(_paras.get("$pages").toString());
      }
      else {
        bottomIn.setTotalNumber(new StringBuffer().append(counts).toString());
        bottomIn.setTotalPage(new StringBuffer().append(pages).toString());
      }

      // The pager is written to the page's own JspWriter, not to the writer passed into this
      // method.
      bottomIn.setNowPage(page);
      if ( ! (StringUtil.compare("false", this.getShowBottom()))) {
        // The pager is skipped when showBottom is "false". It is also skipped on page 1 when the
        // rows do not fill a page: 7 rows with pageRows 10 on page "1" shows no pager, but on page
        // "2" it is shown.
        if ( (Integer.parseInt(instance.getPageRows()) <= counts) || !"1".equals(page)) {
          //首页数据不足一页时不显示该栏
          bottomIn.renderImpl(pageContext.getOut(), pageContext);
        }
      }

      // Closes the form and table opened in beforeRender.
      writer.write("</form>");
      writer.write("</table >\n");

      /**
       *生成表格相关数据内容的全局参数
       */
      writer.write("<script language='JavaScript'>");
      // The same choice between request totals and computed totals is repeated for the values
      // pushed to the client-side TableManager object registered under this table's name.
      // Integer.parseInt on "$pages" and "$counts" makes non-numeric values fail here.
      if (!StringUtil.isEmpty(_paras.get("$STARTNUM").toString()) &&
          !"-1".equals(_paras.get("$STARTNUM").toString())) {
        writer.write(new StringBuffer("TableManager.get('").append(instance.getName()).append("')")
                     .append(".setPages('").append(Integer.parseInt(_paras.get("$pages").toString())).append("');\n").
                     toString());
        writer.write(new StringBuffer("TableManager.get('").append(instance.getName()).append("')")
                     .append(".setPageRows('").append(Integer.parseInt(instance.getPageRows())).append("');\n").toString());
        writer.write(new StringBuffer("TableManager.get('").append(instance.getName()).append("')")
                     .append(".setPage('").append(escapeScript(page)).append("');\n").toString());
        writer.write(new StringBuffer("TableManager.get('").append(instance.getName()).append("')")
                     .append(".setCounts('").append(Integer.parseInt(_paras.get("$counts").toString())).append("');\n").
                     toString());
      }
      else {
        writer.write(new StringBuffer("TableManager.get('").append(instance.getName()).append("')")
                     .append(".setPages('").append(pages).append("');\n").toString());
        writer.write(new StringBuffer("TableManager.get('").append(instance.getName()).append("')")
                     .append(".setPageRows('").append(Integer.parseInt(instance.getPageRows())).append("');\n").toString());
        writer.write(new StringBuffer("TableManager.get('").append(instance.getName()).append("')")
                     .append(".setPage('").append(escapeScript(page)).append("');\n").toString());
        writer.write(new StringBuffer("TableManager.get('").append(instance.getName()).append("')")
                     .append(".setCounts('").append(counts).append("');\n").toString());
      }
      writer.write("</script>");

      /**
       * 处理鼠标点击后背景色变化
       */
      if (!StringUtil.isEmpty(instance.getBackgroundColor())) {
        // Emitted only when a click colour is set; the row ids written above depend on the same
        // condition.
        writer.write("<script language='JavaScript'>");

        //定义该表格操作背景色所需的上一行标记,为保证能独立使用
        writer.write(new StringBuffer("var ").append(instance.getName()).append("_prevMarker = '';").toString());
        // Per-table globals remember the previously clicked row's id and index, so that row can be
        // reset when another row is clicked.
        writer.write(new StringBuffer("var ").append(instance.getName()).append("_prevNum = '';").toString());
        // On click, the chosen row gets the click colour. The previously clicked row, if it is a
        // different row, gets back its alternating colour, chosen by the same
        // even-index-to-odd-colour rule used when the rows were written.
        writer.write("function changeBackgroundColor(marker){");
        writer.write(new StringBuffer("var target = '").append(instance.getName()).append("_tr';").toString());
        writer.write("target = target + marker;");
        writer.write(new StringBuffer("this.eval(target).style.background = '").append(instance.getBackgroundColor()).
                     append("';").toString());
        writer.write(new StringBuffer("if (").append(instance.getName()).append("_prevMarker != '' && ").append(instance.getName()).
                     append("_prevMarker != target) {").toString());
        writer.write(new StringBuffer("if (").append(instance.getName()).append("_prevNum % 2 == 0) {").toString());
        writer.write(new StringBuffer("this.eval(").append(instance.getName()).append("_prevMarker).style.background='").
                     append(instance.getOddBgcolor()).append("';").toString());
        writer.write("}else{");
        writer.write(new StringBuffer("this.eval(").append(instance.getName()).append("_prevMarker).style.background='").
                     append(instance.getEvenBgcolor()).append("';").toString());
        writer.write("}");
        writer.write("}");
        writer.write(new StringBuffer(instance.getName() + "_prevMarker = target;").toString());
        writer.write(new StringBuffer(instance.getName() + "_prevNum = parseInt(marker);").toString());
        writer.write("}");
        writer.write("</script>");
      }
    }
    catch (Exception ex) {
      throw new FrameWorkException(ex);
    }

  }

  /**
   * Renderer created by doStartTag. As an inner class it reads the enclosing tag's attributes and
   * its pageContext directly.
   */
  class TableRender
      implements IRender {

    /**
     *准备好数据
     */
    public void beforeRender(java.io.Writer writer) throws FrameWorkException {
      // Writes the opening table tag, with only the attributes that are non-empty, then opens a
      // form named after the table inside it.
      TableTag instance = TableTag.this;
      try {
        /**
         * 制作表格信息
         */
        writer.write(new StringBuffer("<table  id=\"").append(instance.getName()).append("_table\"  name=\"").
                     append(instance.getName()).append("\" ").toString());

        if (!StringUtil.isEmpty(instance.getBackgroud())) {
          writer.write(new StringBuffer(" background='").append(instance.getBackgroud()).append("' ").toString());
        }
        if (!StringUtil.isEmpty(instance.getStyle())) {
          writer.write(new StringBuffer(" style='").append(instance.getStyle()).append("' ").toString());
        }
        if (!StringUtil.isEmpty(instance.getId())) {
          writer.write(new StringBuffer(" id='").append(instance.getId()).append("' ").toString());
        }
        if (!StringUtil.isEmpty(instance.getCss())) {
          writer.write(new StringBuffer(" class='").append(instance.getCss()).append("' ").toString());
        }

        if (!StringUtil.isEmpty(instance.getAlign())) {
          writer.write(new StringBuffer(" align='").append(instance.getAlign()).append("' ").toString());
        }
        if (!StringUtil.isEmpty(instance.getBorder())) {
          writer.write(new StringBuffer(" border='").append(instance.getBorder()).append("' ").toString());
        }
        if (!StringUtil.isEmpty(instance.getCellpadding())) {
          writer.write(new StringBuffer(" cellpadding='").append(instance.getCellpadding()).append("' ").toString());
        }
        if (!StringUtil.isEmpty(instance.getCellspacing())) {
          writer.write(new StringBuffer(" cellspacing='").append(instance.getCellspacing()).append("' ").toString());
        }

        writer.write(">");
        // The form posts to getUrl(), which falls back to the current request URL when no url is
        // set. The value passes through FormTag.escapeHtml before it is written.
        writer.write(new StringBuffer("<form name='").append(instance.getName()).append("' method='post' action='").
                     append(FormTag.escapeHtml(instance.getUrl())).append("'>").
            toString());
        writer.write(new StringBuffer("<input type='hidden' name='$FORMNAME' value='").append(instance.getName()).append(
            "'>").toString());
        // Empty hidden fields carry the control-parameter names; doStartTag reads "$parameters"
        // back from the request.
        writer.write("<input type='hidden' name='$parameters'>");
        writer.write("<input type='hidden' name='$STARTNUM'>");
        writer.write("<input type='hidden' name='$ENDNUM'>");

      }
      catch (Exception ex) {
        throw new FrameWorkException(ex);

      }
    }

    /**
     *渲染表格的信息
     */
    public void render(java.io.Writer writer) throws FrameWorkException {
      // Writes hidden copies of the request parameters into the form, then the header row unless
      // showTitle is "false".
      TableTag instance = TableTag.this;

      LinkedHashMap vet = (LinkedHashMap)
          pageContext.getRequest().getAttribute("TABLE-MAIN");
      TableBottomTag tableBottom = (TableBottomTag) pageContext.getRequest().
          getAttribute("TABLE-BOTTOM");

      try {
        /**
         * 按请求的Parameter生成额外的hidden表单，以供表格的FORM使用
         */
        Enumeration enu = pageContext.getRequest().getParameterNames();
        // An empty request character encoding means values are passed through JspUtil.getParameter
        // before being written.
        String key = null;
        String encoding = pageContext.getRequest().getCharacterEncoding();
        while (enu.hasMoreElements()) {
          key = (String) enu.nextElement();

          /**
           * 只生成非控制参数信息，以"$"开头的控制参数不在此输出
           */
          if (key != null && !key.startsWith("$")) {
            // Keys starting with "$" are skipped, because the form already writes its own control
            // fields with those names.
            String value = pageContext.getRequest().getParameter(key);
            //如果没有应用调用者控制编码符集,则需要进行解码
            if (StringUtil.isEmpty(encoding)) {
              // Key and value both pass through ValidateSafeTool.getCssSafeString before they are
              // placed in the input attributes.
              value = JspUtil.getParameter(value);
            }
            value = ValidateSafeTool.getCssSafeString(value);
            key = ValidateSafeTool.getCssSafeString(key);

            /**
             * 已带"~"标记的参数原样输出,其余参数名前加上"~"
             */
            if (!key.startsWith("~")) {
              // A plain parameter name gets a "~" prefix, for example "dept" becomes "~dept". A
              // name that already starts with "~" keeps its name, so a resubmitted form does not
              // gain a second prefix.
              writer.write(new StringBuffer("<input type='hidden' name='~").append(key).append("' value='").append(
                  value).append("'>").toString());

            }
            else {
              writer.write(new StringBuffer("<input type='hidden' name='").append(key).append("' value='").append(value).
                           append("'>").toString());
            }
          }
        }
        
      // Returning here writes no header row and skips the empty-column-map check below.
      if(showTitle.equals("false")) {
    return;
        
      }
        /**
         * 制作表格的标题头
         */
        writer.write("<tr ");
        if (!StringUtil.isEmpty(instance.getTitleAlign())) {
          writer.write(new StringBuffer(" align='").append(instance.getTitleAlign()).append("' ").toString());
        }
        if (!StringUtil.isEmpty(instance.getTitleBgcolor())) {
          writer.write(new StringBuffer(" bgcolor='").append(instance.getTitleBgcolor()).append("' ").toString());
        }
        if (!StringUtil.isEmpty(instance.getTitleCss())) {
          writer.write(new StringBuffer(" class='").append(instance.getTitleCss()).append("' ").toString());
        }
        if (!StringUtil.isEmpty(instance.getTitleValign())) {
          writer.write(new StringBuffer(" valign='").append(instance.getTitleValign()).append("' ").toString());
        }
        writer.write(" >");

        // An empty or missing column map throws only after the opening "<tr" of the header has
        // been written.
        if (vet == null || vet.size() <= 0) {
          throw new FrameWorkException("The table have no table fields.");

        }

        // The row-number header text comes from the configuration key "InfoTip2", with "No." as
        // the default.
        if ("true".equals(instance.getRowNO()))
        {
          writer.write("<td width='20' align='center' >");
          writer.write(TaoUtil.getConfig( (HttpServletRequest) pageContext.getRequest(), "InfoTip2", "No."));
          writer.write("</td>");
        }

        // Values come from the same LinkedHashMap whose keys initData iterates, so header cells
        // and data cells follow the same order.
        TableFieldTag[] fieldtags = (TableFieldTag[]) vet.values().toArray(new TableFieldTag[vet.size()]);
        //init the elements
        for (int i = 0; i < vet.size(); i++) {
          //check the field's visible
          if (StringUtil.compare("false", fieldtags[i].getVisible())) {
            // Hidden columns get no header cell, matching the rows.
            continue;
          }
          // A checkbox column gets a header checkbox named "<field>_0" that calls TableManager
          // setSelectAll. A script also registers the field name with TableManager through
          // setCheckFiledName.
          writer.write("<td>");

          boolean blCheckType = "checkbox".equalsIgnoreCase(fieldtags[i].getType());
          if (blCheckType) {
            writer.write("<input type=\"");
            writer.write(fieldtags[i].getType());
            writer.write("\" name=\"");
            writer.write(new StringBuffer(String.valueOf(fieldtags[i].getFieldName())).append("_0").toString());
            writer.write("\" onclick=\"javascript:TableManager.get('");
            writer.write(instance.getName());
            writer.write("').setSelectAll()\">\n");
            writer.write("<script type=\"text/javascript\">TableManager.get('");
            writer.write(instance.getName());
            writer.write("').setCheckFiledName('");
            writer.write(fieldtags[i].getFieldName());
            writer.write("')</script>");
          }
          writer.write(fieldtags[i].getText());
          if (blCheckType) {
            writer.write("</input>");
          }
          writer.write("</td>");
        }
        writer.write("</tr>");

      }
      catch (Exception ex) {
        throw new FrameWorkException(ex);
      }
    }

    /**
     * Writes the form close tag, then empties and removes the column map. The next table in the
     * same request then gets a fresh map from doStartTag. When the write fails, the exception is
     * thrown before the map is cleared.
     */
    public void endRender(java.io.Writer writer) throws FrameWorkException {
      try {
        writer.write("</form>");
      }
      catch (Exception ex) {
        throw new FrameWorkException(ex);
      }

      LinkedHashMap vet = (LinkedHashMap)
          pageContext.getRequest().getAttribute("TABLE-MAIN");
      if (vet != null) {
        vet.clear();
      }
      pageContext.getRequest().removeAttribute("TABLE-MAIN");
    }
  }

  /**
   * Setters that call parseOGNLExpression store the string form of its result; the other setters
   * store the attribute as given.
   */
  public void setWidth(String width) {
    this.width = parseOGNLExpression(width).toString();
  }

  public void setStyle(String style) {
    this.style = style;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setAlign(String align) {
    this.align = align;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setEvenBgcolor(String evenBgcolor) {
    this.evenBgcolor = parseOGNLExpression(evenBgcolor).toString();
  }

  public void setOddBgcolor(String oddBgcolor) {
    this.oddBgcolor = parseOGNLExpression(oddBgcolor).toString();
  }

  public void setPageRows(String pageRows) {
    // The stored text is parsed with Integer.parseInt throughout initData, so it must resolve to
    // an integer.
    this.pageRows = parseOGNLExpression(pageRows).toString();
  }

  public void setRowCss(String rowCss) {
    this.rowCss = rowCss;
  }

  public void setTitleCss(String titleCss) {
    this.titleCss = parseOGNLExpression(titleCss).toString();
  }

  public void setTitleBgcolor(String titleBgcolor) {
    this.titleBgcolor = parseOGNLExpression(titleBgcolor).toString();
  }

  public void setTitleValign(String titleValign) {
    this.titleValign = titleValign;
  }

  public void setTitleAlign(String titleAlign) {
    this.titleAlign = titleAlign;
  }

  public void setRowAlign(String rowAlign) {
    this.rowAlign = rowAlign;
  }

  public void setRowValign(String rowValign) {
    this.rowValign = rowValign;
  }

  public void setBorder(String border) {
    this.border = border;
  }

  public void setCellpadding(String cellpadding) {
    this.cellpadding = cellpadding;
  }

  public void setCellspacing(String cellspacing) {
    this.cellspacing = cellspacing;
  }

  public void setUrl(String url) {
    // An empty url makes getUrl fall back to getReturnURL.
    this.url = parseOGNLExpression(url).toString();
  }

  public void setHeight(String height) {
    this.height = parseOGNLExpression(height).toString();
  }

  public void setBackgroundColor(String backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public void setBackgroud(String backgroud) {
    this.backgroud = backgroud;
  }
  
  public void setRegisterkey(String registerkey){
    this.registerkey = registerkey;
  }

  public String getWidth() {
    return width;
  }

  public String getStyle() {
    return style;
  }

  public String getId() {
    return id;
  }

  public String getAlign() {
    return align;
  }

  public String getType() {
    return type;
  }

  public String getEvenBgcolor() {
    return evenBgcolor;
  }

  public String getOddBgcolor() {
    return oddBgcolor;
  }

  public String getPageRows() {
    return pageRows;
  }

  public String getRowCss() {
    return rowCss;
  }

  public String getTitleCss() {
    return titleCss;
  }

  public String getTitleBgcolor() {
    return titleBgcolor;
  }

  public String getTitleValign() {
    return titleValign;
  }

  public String getTitleAlign() {
    return titleAlign;
  }

  public String getRowAlign() {
    return rowAlign;
  }

  public String getRowValign() {
    return rowValign;
  }

  public String getBorder() {
    return border;
  }

  /**
   * Returns the rowNO.
   * @return String
   */
  public String getRowNO() {
    return rowNO;
  }

  /**
   * Only the resolved string "true" shows row numbers; any other value hides them.
   */
  public void setRowNO(String no) {
    this.rowNO = parseOGNLExpression(no).toString();
  }

  public void setShowTitle(String title){
    // Only the resolved string "false" suppresses the header row.
    this.showTitle= parseOGNLExpression(title).toString();
  }
  public String getShowTitle(){
    return showTitle;
  }
  public String getCellpadding() {
    return cellpadding;
  }

  public String getCellspacing() {
    return cellspacing;
  }

  /**
   * With no url set, the current request's URL is built from the servlet request.
   */
  public String getUrl() {
    if (StringUtil.isEmpty(url)) {
      return TableTag.getReturnURL( (HttpServletRequest) pageContext.getRequest()).toString();
    }
    else {
      return url;
    }
  }

  /**
   * Take the current editing jsp's url,including query string if any
   * @param request javax.servlet.http.HttpServletRequest
   * @return String
   */
  public static final String getReturnURL(HttpServletRequest request) {
    final StringBuffer buffer = new StringBuffer();
    StringBuffer catchbuffer = new StringBuffer();
    boolean finished = false;

    try {
      if (request == null) {
        throw new IllegalArgumentException(
            "Cannot take null parameters.");
      }

      final String scheme = request.getScheme();
      final String serverName = request.getServerName();
      final int serverPort = request.getServerPort();
      // After a forward, the forwarded request_uri attribute wins over getRequestURI, so the URL
      // is that of the original request.
      String requestUri = (String) request.getAttribute(
          "javax.servlet.forward.request_uri");
      requestUri = (requestUri == null) ? request.getRequestURI() :
          requestUri;
      // The query string comes only from the forward attribute, so a request that was not
      // forwarded yields a URL without one.
      final String queryString = (String) request.getAttribute(
          "javax.servlet.forward.query_string");

      buffer.append(scheme);
      buffer.append("://");
      buffer.append(serverName);

      if ( !scheme.equalsIgnoreCase("http") ||
          serverPort != 80) {
        if ( !scheme.equalsIgnoreCase("https") ||
            serverPort != 443) {
          buffer.append(
              new StringBuffer(":").append(String.
              valueOf(serverPort)).toString());
        }
      }

      buffer.append(requestUri);

      if (queryString != null) {
        buffer.append("?");
        buffer.append(queryString);
      }

      // The result is handed to catchbuffer only after every step succeeded; finished records
      // that.
      catchbuffer = buffer;
      finished = true;
    }
    catch (Exception ex) {
      throw new FrameWorkException(ex);
    }
    finally {
      // If an exception occurred, the finally block logs the full request URL to standard output.
      // The wrapped FrameWorkException still propagates, so that value is not returned.
      if (!finished) {
        catchbuffer = new StringBuffer();
        catchbuffer.append(request.getRequestURL().toString());
        System.out.println(new StringBuffer(
                                   "com.talletia.tao.tag.TableTag.getReturnURL()Exception=").
                               append(catchbuffer.toString()).
                               toString());
      }
    }

    // Each successful call prints the built URL to standard output before returning it.
    System.out.println(new StringBuffer(
                               "com.talletia.tao.tag.TableTag.getReturnURL()=").append(
        catchbuffer.toString()).toString());
    return catchbuffer.toString();
  }

  public String getHeight() {
    return height;
  }

  public String getBackgroundColor() {
    return backgroundColor;
  }

  public String getBackgroud() {
    return backgroud;
  }

  //设置是否显示表格底部
  public void setShowBottom(String show) {
    // initData compares the resolved value with "false"; any other value keeps the pager eligible
    // to show.
    this.showBottom = parseOGNLExpression(show).toString();
  }

  public String getShowBottom() {
    return showBottom;
  }

  public String getRegisterkey(){
    return registerkey;
  }
}
