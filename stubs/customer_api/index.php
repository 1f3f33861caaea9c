<?php
// Stand-in for the customer API: `php -S 127.0.0.1:8765 -t stubs`. Route "profile" answers the
// name that customers.json gives for the bearer token.
header('Content-Type: application/json');
$customers = json_decode(file_get_contents(__DIR__ . '/../customers.json'), true);
$auth = $_SERVER['HTTP_AUTHORIZATION'] ?? '';
$token = str_starts_with($auth, 'Bearer ') ? substr($auth, 7) : '';
if (($_GET['route'] ?? '') !== 'profile') {
    http_response_code(404);
    echo json_encode(['error' => 'Unknown route']);
} elseif (!isset($customers[$token])) {
    http_response_code(401);
    echo json_encode(['error' => 'Unknown token']);
} else {
    echo json_encode(['name' => $customers[$token]]);
}
