package MiraTra;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Resolves the sides of comparisons against a table's columns, and fills URL templates. */
public final class QueryHelper {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");

    /** Whether an operand is a column of the table or a value. */
    public enum OperandKind { COLUMN, VALUE }

    private QueryHelper() {
    }

    public static ColumnInfo findColumn(String name, ColumnSet columns) throws DriverException {
        ColumnInfo column = columns == null ? null : columns.find(name);
        if (column == null) {
            throw ProviderErrors.create(ErrorCategory.SQL, 0x060001, "The column {0} does not exist.", new Object[] {name});
        }
        return column;
    }

    /** Fills the target with the column: its name as text, its kind and its metadata. */
    public static Operand resolveColumn(ColumnReference column, Operand target, ColumnSet columns, String tableAlias) throws DriverException {
        ColumnInfo info = findColumn(column.getName(), columns);
        target.text = info.getName();
        target.kind = OperandKind.COLUMN;
        target.dataColumn = info;
        return target;
    }

    /** Fills the target with the value's text: a literal, or a parameter's bound value. */
    public static Operand resolveValue(ValueExpression value, Operand target) throws DriverException {
        if (value instanceof ParameterValue && !((ParameterValue) value).isDirty()) {
            throw ProviderErrors.create(ErrorCategory.STMT, 0x060003, "Unable to bind the parameter: {0}.",
                    new Object[] {value.getParameterName()});
        }
        target.text = value.evaluate().asString(null);
        target.kind = OperandKind.VALUE;
        return target;
    }

    /** Fills the target with the texts of the list's values. */
    public static Operand resolveValueList(ValueListExpression values, Operand target) throws DriverException {
        List<String> texts = new ArrayList<>();
        for (ValueExpression value : values.getValues()) {
            texts.add(resolveValue(value, new Operand()).text);
        }
        target.values = texts;
        target.kind = OperandKind.VALUE;
        return target;
    }

    /** Whether the operator is in the column's list of supported operators, such as "=,!=,IN". */
    public static boolean supportsOperator(String supported, ComparisonOperator op) {
        if (StringUtil.isEmpty(supported)) {
            return false;
        }
        String[] tokens = {"=", "!=", ">", ">=", "<", "<=", "IS", "IS_NOT", "LIKE", "IN", "NOT_IN"};
        for (String token : supported.split(",")) {
            if (token.trim().equalsIgnoreCase(tokens[op.ordinal()])) {
                return true;
            }
        }
        return false;
    }

    /** Fills each {name} of the template with the URL-encoded value of the first parameter of that name. */
    public static String fillTemplate(List<NameValue> params, String template) throws DriverException {
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String value = null;
            for (NameValue param : params) {
                if (param.name.equals(m.group(1))) {
                    value = param.value;
                    break;
                }
            }
            if (value == null) {
                throw ProviderErrors.create(ErrorCategory.SQL, 0x060002, "The value of {0} must be given for {1}.",
                        new Object[] {m.group(1), template});
            }
            m.appendReplacement(out, Matcher.quoteReplacement(URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20")));
        }
        m.appendTail(out);
        return out.toString();
    }
}
