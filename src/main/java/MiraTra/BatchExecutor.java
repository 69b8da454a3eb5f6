package MiraTra;

import java.io.InputStream;
import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

/** Fills #TEMP tables with rows from parameter values or query results. */
class BatchExecutor {
    private final Session session;
    private final TempTable table;
    private ValueConverter[] converters;
    private final Locale locale;

    /**
     * Creates an executor that adds rows to the given #TEMP table.
     *
     * @param session the current session
     * @param table the table definition
     */
    public BatchExecutor(Session session, TempTable table) {
        this.session = session;
        this.table = table;
        this.locale = this.session.getConnectionInfo().getLocale();
    }

    /*initialize all the converters*/
    public void initConverters(ItemList<SelectItem> procParams, ColumnInfo[] columns) throws DriverException {
        // One slot per parameter, so converters[paramNum] lines up with paramNum in executeBatch.
        // When columns is null, every slot stays null and convertValue formats each constant as it
        // is.
        converters = new ValueConverter[procParams.size()];
        if (columns == null) {
            return;
        }

        // Leniency, time zone and patterns are applied to the result of copy(), not to the
        // session's format objects directly.
        TemporalFormat dateTimeFormat = session.getTimestampFormat().copy();
        dateTimeFormat.setLenient(true);
        FormatSettings settings = session.getSettings();
        dateTimeFormat.setTimeZone(settings.timeZone);
        if (!StringUtil.isEmpty(settings.datePattern)) {
            dateTimeFormat.setDatePattern(settings.datePattern);
        }
        if (!StringUtil.isEmpty(settings.timePattern)) {
            dateTimeFormat.setTimePattern(settings.timePattern);
        }

        TemporalFormat dateFormat = session.getDateFormat().copy();
        dateFormat.setLenient(true);
        TemporalFormat timeFormat = session.getTimeFormat().copy();
        timeFormat.setLenient(true);

        ColumnSet finder = new ColumnSet(columns);
        for (int i = 0; i < procParams.size(); i++) {
            SelectItem qp = procParams.get(i);
            // Only string constants bound to a decimal, double, float, timestamp, date or time
            // column get a converter. Parameter markers are bound from ParameterData instead.
            if (!qp.isParameter() && qp.getConstant().getData() instanceof String
                    && finder.contains(qp.getName())) {
                ColumnInfo column = finder.find(qp.getName());
                int type = column.getDataType();
                if (Types.DECIMAL == type
                        || Types.DOUBLE == type
                        || Types.FLOAT == type
                        || Types.TIMESTAMP == type
                        || Types.DATE == type
                        || Types.TIME == type) {
                    converters[i] = new ValueConverter(dateTimeFormat, dateFormat, timeFormat, type, column.getPrecision());
                }
            }
        }
    }

    /**
     * Adds one row to the #TEMP table for each row of values.
     *
     * @param procParams the parameter definitions
     * @param paramValues the value expressions of each row
     * @param paramData the bound parameter values
     * @return the number of value rows
     * @throws Exception if the operation fails
     */
    public int executeBatch(ItemList<SelectItem> procParams, ItemList<Expression[]> paramValues, ParameterData paramData) throws Exception {
        FormatSettings settings = this.session.getSettings();
        // The string type is resolved once per batch, and every stored cell is converted to it.
        int strType = TypeMapper.resolveStringType(this.session, 1);

        int colCount = this.table.columnCount();
        Vector<Object> rowData;
        Object tempValue;
        // pos keeps counting across rows, so markers are consumed row after row. For example, 3
        // rows with 2 markers need 6 bound values, and the 7th lookup fails.
        int pos = 0;

        for (Expression[] paramValue : paramValues) {
            rowData = new Vector<>(colCount);
            // setSize fills the row with nulls. This lets set() work by column index and leaves
            // unnamed columns null.
            rowData.setSize(colCount);

            for (int paramNum = 0; paramNum < procParams.size(); paramNum++) {
                SelectItem qp = procParams.get(paramNum);
                if (qp.isParameter()) {
                    if (pos >= paramData.size()) {
                        throw StatementErrors.withArgs(ErrorCategory.STMT,
                                "Unable to bind the parameter: {0}.",
                                new Object[]{((ValueExpression) qp.getSource()).getParameterName()});
                    }
                    ParameterValue dp = paramData.get(pos++);
                    if (dp == null) {
                        throw StatementErrors.withArgs(ErrorCategory.STMT,
                                "Unable to bind the parameter: {0}.",
                                new Object[]{((ValueExpression) qp.getSource()).getParameterName()});
                    }

                    Object data = dp.getValue();
                    // Streams are stored unwrapped; every other bound value goes through
                    // Value.from.
                    if (data instanceof InputStream) {
                        tempValue = data;
                    } else {
                        tempValue = Value.from(data, null, settings, locale);
                    }

                } else {
                    //convert the value in case it is for a numeric or date/time column
                    tempValue = convertValue(paramValue[paramNum].evaluate(), paramNum);
                }

                // A parameter whose name is not a table column still consumes its bound value, but
                // it is dropped from the row.
                int columnIndex = this.table.indexOf(qp.getName());
                if (columnIndex != -1) {
                    rowData.set(columnIndex, TypeMapper.convert(tempValue, strType));
                }
            }

            this.table.addRow(rowData);
        }

        // Counts value rows, not bound parameters.
        return paramValues.size();
    }

    /**
     * Executes the result of an INSERT ... SELECT query into a #TEMP table.
     *
     * @param select the SELECT query performing the insert
     * @param paramData the input parameter values
     * @return the number of rows inserted
     * @throws Exception if the operation fails
     */
    public int executeInsertSelect(SelectStatement select, ParameterData paramData) throws Exception {
        ResultReader reader = new QueryRunner()
                .prepare(session, new QueryPlan(select)).execute(paramData);

        int rowCount = 0;
        while (reader.next()) {
            // The column check runs only when a row is read, so an empty result returns 0 without
            // checking.
            ItemList<SelectItem> fieldsClause = expandColumns(select);
            if (fieldsClause.size() != table.columnCount()) {
                throw StatementErrors.of(ErrorCategory.STMT,
                        "The query column count doesn't match the column count in the #TEMP table");
            }

            Vector<Object> rowData = new Vector<>(table.columnCount());
            rowData.setSize(table.columnCount());
            for (int i = 0; i < fieldsClause.size(); i++) {
                // Values are copied by position as VARCHAR, so the select order must match the
                // #TEMP table's column order.
                rowData.set(i, reader.read(i, Types.VARCHAR));
            }
            table.addRow(rowData);
            rowCount++;
        }
        return rowCount;
    }

    private String convertValue(Value v, int i) throws Exception {
        Object data = v.getData();
        // NULL is handled before the converters, so a converter never receives a null.
        if (v.getType() == ValueType.NULL) {
            return null;
        }
        if (data instanceof String && converters[i] != null) {
            // Any non-NUMBER value that has a converter is treated as date or time.
            if (v.getType() == ValueType.NUMBER) {
                return converters[i].convertNumber((String) data);
            } else {  //date or time
                return converters[i].convertDate((String) data);
            }
        } else {
            return v.format(null, locale);
        }
    }

    private ItemList<SelectItem> expandColumns(SelectStatement query) throws Exception {
        ItemList<SelectItem> fields = new ItemList<>();
        ItemList<SelectItem> oldFields = query.getSelectItems();
        for (int i = 0; i < oldFields.size(); i++) {
            SelectItem qp = oldFields.get(i);
            if (qp instanceof StarColumn) {
                // We enumerate the *logical table* columns, unless we are
                // selecting from a #TEMP table
                ColumnInfo[] columns;
                // A star over a #TEMP table expands to this executor's table columns.
                if (TempTableNames.isTemp(query.getTableName())) {
                    columns = table.columns();
                } else {
                    TableReference table = query.getTable();
                    columns = session.getColumns(table.getCatalog(), table.getSchema(), table.getObjectName());
                }
                for (ColumnInfo rc : columns) {
                    fields.add(new ColumnReference(rc.getColumnName()));
                }
            } else {
                fields.add(qp);
            }
        }
        return fields;
    }
}
