package MiraTra;

import static MiraTra.BitbucketQueryBuilderTest.cmp;
import static MiraTra.BitbucketQueryBuilderTest.columns;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import stubs.BitbucketStandIn;

class BatchExecutorTest {
    /**
     * Column metadata comes from a keyed map with name, xs:type and columnsize.
     */
    private static ColumnInfo column(String name, String type, String size) {
        return new ColumnInfo(Map.of("name", name, "xs:type", type, "columnsize", size));
    }

    /**
     * Every column is typed string with size 0; only the names differ between tables.
     */
    private static TempTable table(String name, String... columnNames) {
        return new TempTable(name, Arrays.stream(columnNames).map(c -> column(c, "string", "0")).toArray(ColumnInfo[]::new));
    }

    private static ParameterValue bound(Object value) {
        ParameterValue parameter = new ParameterValue("?");
        parameter.setValue(value);
        return parameter;
    }

    /**
     * Rows are cast to lists so assertEquals compares them element by element with List.of
     * expectations.
     */
    private static List<List<Object>> rows(TempTable table) {
        return table.rows().stream().map(r -> (List<Object>) r).toList();
    }

    @Test
    void valuesRowsAreNormalisedIntoTheTablesColumnOrder() throws Exception {
        // Price is a decimal of size 4, which the converter applies as 4 significant digits:
        // 12.345 rounds to 12.35.
        TempTable table = new TempTable("Items#TEMP", new ColumnInfo[] {column("Name", "string", "0"),
                column("Price", "decimal", "4"), column("Day", "date", "0"), column("At", "time", "0"), column("Stamp", "datetime", "0")});
        Session session = new Session(new ConnectionProperties("Locale=en-US"));
        ItemList<SelectItem> items = new ItemList<>();
        // The items are in a different order from the table's columns and carry empty literals;
        // each VALUES row lines up with the items, and the stored row comes out reordered as Name,
        // Price, Day, At, Stamp.
        items.add(new SelectItem("Stamp", new LiteralValue("")));
        items.add(new SelectItem("Name", new ParameterValue("@name")));
        items.add(new SelectItem("Price", new LiteralValue("")));
        items.add(new SelectItem("Day", new LiteralValue("")));
        items.add(new SelectItem("At", new LiteralValue("")));
        ItemList<Expression[]> values = new ItemList<>();
        values.add(new Expression[] {new LiteralValue("2024-01-02 03:04:05"), null, new LiteralValue("12.345"),
                new LiteralValue("2024-1-2"), new LiteralValue("3:04:05")});
        // Second row: a null literal stays null, 1E+2 is written plainly as 100, and the
        // out-of-range 2024-02-30 is read leniently as 2024-03-01.
        values.add(new Expression[] {new LiteralValue(null), null, new LiteralValue("1E+2"),
                new LiteralValue("2024-02-30"), new LiteralValue("23:59:00")});
        BatchExecutor executor = new BatchExecutor(session, table);
        executor.initConverters(items, table.columns());
        // Each row's null Name slot is filled from @name, which takes the next bound value: Widget
        // for the first row, then 5.50 for the second, kept as the text "5.50". The call returns
        // the row count, 2.
        assertEquals(2, executor.executeBatch(items, values, new ParameterData(bound("Widget"), bound(new BigDecimal("5.50")))));
        assertEquals(List.of(List.of("Widget", "12.35", "2024-01-02", "03:04:05", "2024-01-02 03:04:05"),
                Arrays.asList("5.50", "100", "2024-03-01", "23:59:00", null)), rows(table));

        // The test re-runs initConverters after changing the session's date pattern; with
        // dd/MM/yyyy, 02/01/2024 03:04:05 is stored as 2024-01-02 03:04:05.
        session.getSettings().datePattern = "dd/MM/yyyy";
        executor.initConverters(items, table.columns());
        values.remove(1);
        values.get(0)[0] = new LiteralValue("02/01/2024 03:04:05");
        // A java.sql.Date bound to a string column is stored in JDBC escape form, 2024-05-06; the
        // new row is the table's third, at index 2.
        executor.executeBatch(items, values, new ParameterData(bound(java.sql.Date.valueOf("2024-05-06"))));
        assertEquals(List.of("2024-05-06", "12.35", "2024-01-02", "03:04:05", "2024-01-02 03:04:05"), rows(table).get(2));

        // Two rows now need two @name values but only one is bound, so the second row cannot be
        // filled.
        values.add(values.get(0));
        DriverException unbound = assertThrows(DriverException.class,
                () -> executor.executeBatch(items, values, new ParameterData(bound("only one"))));
        assertEquals("Unable to bind the parameter: @name.", unbound.getMessage());
    }

    @Test
    void selectRowsFillTheTableFromTempAndBitbucketTables() throws Exception {
        BitbucketStandIn standIn = BitbucketStandIn.start(0, Path.of("stubs/bitbucket-data.json"), 2);
        try {
            Session session = new Session(new ConnectionProperties("Workspace=acme;URL=http://localhost:" + standIn.port() + "/2.0/"));
            TempTable source = table("Source#TEMP", "Id", "Title", "Votes");
            // The third source row has an empty Title and a null Votes, cases the later filters
            // must handle.
            for (String[] row : new String[][] {{"1", "a", "3"}, {"2", "b", "10"}, {"3", "", null}}) {
                source.addRow(new Vector<>(Arrays.asList((Object[]) row)));
            }
            session.addTempTable(source);
            TempTable copy = table("Copy#TEMP", "Id", "Title", "Votes");
            // SELECT * copies all three rows unchanged and returns 3.
            assertEquals(3, new BatchExecutor(session, copy).executeInsertSelect(
                    new SelectStatement(new TableReference(null, null, "Source#TEMP"), columns(), null, null), new ParameterData()));
            assertEquals(rows(source), rows(copy));
            // IS NULL matches no row because the empty Title is not null, so the count is 0.
            assertEquals(0, new BatchExecutor(session, table("Ids#TEMP", "Id")).executeInsertSelect(new SelectStatement(
                    new TableReference(null, null, "Source#TEMP"), columns("Id"),
                    cmp("Title", ComparisonOperator.IS, null), null), new ParameterData()));

            TempTable pairs = table("Pairs#TEMP", "Title", "Id");
            BatchExecutor executor = new BatchExecutor(session, pairs);
            // The lower-case table name still finds Source#TEMP. Votes > 5 compares as numbers:
            // "10" passes though it sorts before "5" as text, "3" fails, and the null Votes row is
            // left out.
            executor.executeInsertSelect(new SelectStatement(new TableReference(null, null, "source#temp"), columns("Title", "Id"),
                    new ComparisonCondition(new ColumnReference("Votes"), ComparisonOperator.BIGGER, new ParameterValue("?")), null),
                    new ParameterData(bound(5)));
            ItemList<OrderItem> byVotes = new ItemList<>();
            byVotes.add(new OrderItem(new ColumnReference("Votes"), SortDirection.Desc));
            SelectStatement issues = new SelectStatement(new TableReference("CData", "Repository_widgets", "Issues"),
                    columns("Title", "Id"), cmp("State", ComparisonOperator.EQUAL, "new"), byVotes);
            assertEquals(3, executor.executeInsertSelect(issues, new ParameterData()));
            assertEquals(List.of(List.of("b", "2"), List.of("Export to CSV", "5"), List.of("Crash on start", "1"),
                    List.of("Slow search", "4")), rows(pairs));

            // Three query columns against a two-column table raise the column count mismatch.
            DriverException count = assertThrows(DriverException.class, () -> executor.executeInsertSelect(
                    new SelectStatement(issues.getTable(), columns("Title", "Id", "Votes"), null, null), new ParameterData()));
            assertEquals("The query column count doesn't match the column count in the #TEMP table", count.getMessage());
        } finally {
            standIn.stop();
        }
    }
}
